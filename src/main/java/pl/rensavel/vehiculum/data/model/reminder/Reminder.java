/*
 * Base reminder model: an ActiveAndroid row in the reminders table holding type, note, repeat
 * flag, owning vehicle and category, also mapped to JSON by LoganSquare. Each new instance
 * receives a uuid from UUIDManager at construction. Equality and hashing combine the superclass
 * result with type, note and repeat flag, leaving out uuid, vehicle and category.
 */
package pl.rensavel.vehiculum.data.model.reminder;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.google.common.base.Objects;

import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.util.UUIDManager;

@Table(name = Reminder.Contract.TABLE_NAME)
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Reminder extends Model {

    // region Fields
    @Column(name = "uuid")
    String uuid;
    // endregion

    // region Fields
    @Column(name = Contract.TYPE, notNull = true)
    @JsonField
    ReminderType reminderType;

    /**
     * Nullable in the database; only type and vehicle are declared not null.
     */
    @JsonField
    @Column(name = Contract.NOTE)
    String note;

    @JsonField
    @Column(name = Contract.REPEATABLE)
    boolean isRepeatable;

    /**
     * CASCADE makes the database update or delete these reminders along with the referenced
     * vehicle row.
     */
    @JsonField
    @Column(name = Contract.VEHICLE, onUpdate = Column.ForeignKeyAction.CASCADE, onDelete
            = Column.ForeignKeyAction.CASCADE, notNull = true)
    Vehicle vehicle;

    /**
     * RESTRICT makes the database refuse to delete a category that reminders still reference; the
     * column itself may be null.
     */
    @JsonField
    @Column(name = Contract.CATEGORY, onDelete = Column.ForeignKeyAction.RESTRICT)
    ReminderCategory category;
    // endregion

    // region Constructors
    public Reminder() {
        super();
        // Runs for every new instance, including ones ActiveAndroid or the JSON mapper create; any
        // later setUuid replaces this value.
        setUuid(UUIDManager.generateUuid());
    }
    // endregion

    // region Methods UUID
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
    // endregion

    // region Methods reminderType
    public ReminderType getReminderType() {
        return reminderType;
    }

    public void setReminderType(ReminderType reminderType) {
        this.reminderType = reminderType;
    }
    // endregion

    // region Methods
    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isRepeatable() {
        return isRepeatable;
    }

    public void setRepeatable(boolean isRepeatable) {
        this.isRepeatable = isRepeatable;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public ReminderCategory getCategory() {
        return category;
    }

    public void setCategory(ReminderCategory category) {
        this.category = category;
    }
    // endregion

    // region Override
    @Override
    public int hashCode() {
        // Uses the same fields as equals, plus the superclass hash that equals also requires to
        // match, so equal objects hash alike.
        return super.hashCode() * 31 + Objects.hashCode(reminderType, note,
                isRepeatable);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class match, so a Reminder never equals an OdometerReminder, and subclass fields
        // such as odometer are not compared.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        if (super.equals(obj)) {
            Reminder other = (Reminder) obj;
            // Objects.equal treats two null notes as equal and compares the boxed boolean by
            // value.
            return Objects.equal(reminderType, other.reminderType)
                    && Objects.equal(note, other.note)
                    && Objects.equal(isRepeatable, other.isRepeatable);
        } else {
            return false;
        }

    }
    // endregion

    // region Inner classes
    public static class Contract {
        // region Table Name
        public static final String TABLE_NAME = "reminders";
        // endregion

        // region Columns
        public static final String TYPE = "type";
        public static final String REPEATABLE = "repeatable";
        public static final String NOTE = "note";
        public static final String VEHICLE = "vehicle";
        public static final String CATEGORY = "category";
        // endregion
    }
    // endregion
}
