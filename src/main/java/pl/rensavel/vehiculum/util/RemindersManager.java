/*
 * Schedules and cancels wake-up alarms for time reminders. Each alarm is a broadcast to
 * RemindersReceiver that carries the reminder id. It also builds the title and message shown when
 * an alarm fires. enableReminder and disableReminder both build their intent through
 * preparePendingIntent, so the action and request code match and cancel finds the alarm that set
 * registered. The subclass sets the context, AlarmManager and DateTimeUtil.
 */
package pl.rensavel.vehiculum.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.receiver.RemindersReceiver;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.reminder.ReminderCategory;
import pl.rensavel.vehiculum.data.model.reminder.TimeReminder;

@EBean(scope = EBean.Scope.Singleton)
public class RemindersManager {

    @RootContext
    Context context;

    @SystemService
    AlarmManager alarmManager;

    @Bean
    DateTimeUtil dateTimeUtil;

    /**
     * With no category, the title becomes the localized reminder title plus " - ", then a space
     * and the readable date. The message is "mark model", followed by ", note" when a note exists.
     * iconColor is left unset here.
     */
    public ReminderNotificationContent prepareTimeReminderForNotification(TimeReminder reminder) {
        ReminderNotificationContent result = new ReminderNotificationContent();
        ReminderCategory category = reminder.getCategory();
        // The reminder's own vehicle: another one may be active when the alarm goes off.
        Vehicle currentVehicle = reminder.getVehicle();
        result.message = "";
        if(category != null) {
            result.title = category.getName();
        }else{
            result.title = String.format("%s - ",context.getString(R.string.reminder_time_notification_title));
        }
        result.title+=" " + dateTimeUtil.parseDateToReadableString(reminder.getTime());
        result.message += currentVehicle.getMark() + " " + currentVehicle.getModel();
        String note = reminder.getNote();
        if (!TextUtils.isEmpty(note)) {
            result.message += ", " + note;
        }
        return result;
    }

    public void enableReminder(TimeReminder reminder) {
        long alarmTime = reminder.getTime();
        PendingIntent pendingIntent = preparePendingIntent(reminder);
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the alarm fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
    }

    public void disableReminder(long timeReminderId) {
        TimeReminder timeReminder = TimeReminder.load(TimeReminder.class, timeReminderId);
        PendingIntent pendingIntent = preparePendingIntent(timeReminder);
        alarmManager.cancel(pendingIntent);
    }

    private PendingIntent preparePendingIntent(TimeReminder reminder) {
        Intent intent = new Intent(RemindersReceiver.TIME_REMINDER_ACTION);
        intent.putExtra(RemindersReceiver.TIME_REMINDER_EXTRA_ID, reminder.getId());
        // The request code comes from the reminder id, which gives each reminder its own
        // PendingIntent. FLAG_UPDATE_CURRENT replaces the extras of an existing matching one.
        return PendingIntent.getBroadcast(context, Math.round(reminder.getId().longValue()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Plain holder that passes notification text and color to NotificationUtil.raiseNotification.
     */
    public static class ReminderNotificationContent {

        public String title;
        public String message;
        public int iconColor;

    }
}
