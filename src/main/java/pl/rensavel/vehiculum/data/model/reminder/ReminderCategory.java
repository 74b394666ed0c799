/*
 * A reminder category row: a name shown to the user plus a uuid that is carried in its JSON form.
 * Both have plain getters and setters with no checks on either value.
 */
package pl.rensavel.vehiculum.data.model.reminder;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import pl.rensavel.vehiculum.util.UUIDManager;

/**
 * Reminders refer to their category with RESTRICT, so a used category cannot be deleted.
 */
@Table(name = ReminderCategory.Contract.TABLE_NAME)
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class ReminderCategory extends Model {

    // region Fields
    @JsonField
    @Column(name = Contract.UUID)
    String uuid;

    @JsonField
    @Column(name = Contract.NAME)
    String name;
    // endregion

    // region Constructors
    public ReminderCategory() {
        super();
        // Each construction draws a new uuid. That includes the instance the JSON mapper makes
        // before it reads "uuid", and any category not later given another uuid keeps this one.
        setUuid(UUIDManager.generateUuid());
    }
    // endregion

    // region Methods
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    // endregion

    // region Inner classes
    public static class Contract {
        /**
         * These are the table and column names in the database. Renaming any of them points the
         * model at a different table or column.
         */
        public static final String TABLE_NAME = "reminder_categories";
        public static final String UUID = "uuid";
        public static final String NAME = "name";
    }
    // endregion
}
