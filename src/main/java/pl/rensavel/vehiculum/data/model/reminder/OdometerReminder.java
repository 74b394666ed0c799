/*
 * Reminder that fires at an odometer reading, stored in its own table through ActiveAndroid and
 * mapped to JSON by LoganSquare. create builds a new reminder typed ODOMETER. update changes
 * odometer, note and category of an existing one in place and leaves its type as it was.
 */
package pl.rensavel.vehiculum.data.model.reminder;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@Table(name = OdometerReminder.Contract.TABLE_NAME)
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class OdometerReminder extends Reminder {

    // region Fields
    @JsonField
    @Column(name = Contract.ODOMETER)
    long odometer;
    // endregion

    // region Constructor
    public OdometerReminder() {
        super();
    }
    // endregion

    // region Methods
    public static OdometerReminder create(long odometer, String note, ReminderCategory category) {
        // The constructor chain gives the result a fresh uuid; vehicle is left unset, though its
        // column is declared not null.
        OdometerReminder result = new OdometerReminder();

        result.setOdometer(odometer);
        result.setNote(note);
        result.setReminderType(ReminderType.ODOMETER);
        result.setCategory(category);

        return result;
    }

    public static void update(OdometerReminder toUpdate, long odometer, String note,
                              ReminderCategory reminderCategory) {
        toUpdate.setOdometer(odometer);
        toUpdate.setNote(note);
        toUpdate.setCategory(reminderCategory);
    }

    public long getOdometer() {
        return odometer;
    }

    public void setOdometer(long odometer) {
        this.odometer = odometer;
    }

    public boolean isOld(long currentOdometer) {
        // Strictly greater, so a current reading of 15000 against a target of 15000 is not yet
        // old, while 15001 is.
        return currentOdometer > odometer;
    }

// endregion

    // region Inner Classes
    public static class Contract {
        public static final String TABLE_NAME = "odometer_reminders";
        public static final String ODOMETER = "odometer";
    }
    // endregion
}
