package pl.rensavel.vehiculum.data.model.reminder;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@Table(name = TimeReminder.Contract.TABLE_NAME)
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class TimeReminder extends Reminder {

    // region Fields
    /**
     * Epoch milliseconds of the alarm.
     */
    @JsonField
    @Column(name = Contract.TIME)
    long time;
    // endregion

    // region Constructor
    public TimeReminder() {
        super();
    }
    // endregion

    // region Methods
    public static TimeReminder create(long time, ReminderCategory category, String note,
                                      boolean repeatable) {
        // The Reminder constructor has already given this instance a fresh uuid. The vehicle is
        // set by the DAO.
        TimeReminder result = new TimeReminder();

        result.setTime(time);
        result.setCategory(category);
        result.setNote(note);
        result.setRepeatable(repeatable);
        // Only create sets the type; update keeps the existing one.
        result.setReminderType(ReminderType.TIME);

        return result;
    }

    /**
     * Changes only the time, note and category. Type, vehicle, repeatable flag and uuid stay as
     * they were.
     */
    public static void update(TimeReminder toUpdate, long time, String note,
                              ReminderCategory reminderCategory) {
        toUpdate.setTime(time);
        toUpdate.setNote(note);
        toUpdate.setCategory(reminderCategory);
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Strictly earlier than now.
     */
    public boolean isOld() {
        return time < System.currentTimeMillis();
    }
    // endregion

    // region Inner Classes
    public static class Contract {
        public static final String TABLE_NAME = "time_reminders";
        public static final String TIME = "time";
    }
    // endregion
}
