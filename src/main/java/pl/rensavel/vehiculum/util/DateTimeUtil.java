/*
 * Converts millisecond durations into whole days, hours or minutes. It also formats epoch
 * timestamps in the default time zone as zero-padded day/month, day/month/two-digit year, or
 * 24-hour hour:minute strings.
 */
package pl.rensavel.vehiculum.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class DateTimeUtil {

    public long getDaysFromMilis(long milis) {
        // TimeUnit truncates toward zero, so 90000000 ms (25 hours) gives 1 day.
        return TimeUnit.MILLISECONDS.toDays(milis);
    }

    public long getHoursFromMilis(long milis) {
        return TimeUnit.MILLISECONDS.toHours(milis);
    }

    public long getMinutesFromMilis(long milis) {
        return TimeUnit.MILLISECONDS.toMinutes(milis);
    }

    public String parseDateToShortReadableString(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar months are 0-based, so 1 is added to print months 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1; //Month is 0-11

        return String.format(Locale.getDefault(), "%02d/%02d", day, month);
    }

    public String parseDateToReadableString(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH) + 1; //Month is 0-11
        int year = calendar.get(Calendar.YEAR);

        // Prints the year minus 2000, padded to two digits. Years 2000 to 2009 get a leading zero,
        // and years before 2000 print as a negative number.
        return String.format(Locale.getDefault(), "%02d/%02d/%02d", day, month, year - 2000);
    }

    public String parseDateToReadableString(Date date) {
        // Delegates through epoch milliseconds; a null Date throws NullPointerException.
        return parseDateToReadableString(date.getTime());
    }

    public String parseTimeToReadableString(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // HOUR_OF_DAY gives a 0 to 23 clock, so half past two in the afternoon prints as 14:30.
        return String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
    }
}
