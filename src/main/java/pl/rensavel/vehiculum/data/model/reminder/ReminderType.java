/*
 * Lists the two reminder kinds, each holding a string resource id for its label, plus a
 * LoganSquare converter that writes a constant as its name and reads it back with valueOf.
 */
package pl.rensavel.vehiculum.data.model.reminder;

import com.bluelinelabs.logansquare.typeconverters.StringBasedTypeConverter;

import pl.rensavel.vehiculum.R;

public enum ReminderType {

    TIME(R.string.reminder_time),
    ODOMETER(R.string.reminder_odometer);

    // region Fields
    private int nameResId;
    // endregion

    // region Constructors
    private ReminderType(int nameResId) {
        this.nameResId = nameResId;
    }
    // endregion

    // region Methods
    public int getNameResId() {
        return nameResId;
    }
    // endregion

    public static class ReminderTypeConverter extends StringBasedTypeConverter<ReminderType> {

        @Override
        public ReminderType getFromString(String string) {
            // Matching is exact and case-sensitive; an unknown name throws
            // IllegalArgumentException.
            return ReminderType.valueOf(string);
        }

        @Override
        public String convertToString(ReminderType object) {
            return object.toString();
        }

    }

}
