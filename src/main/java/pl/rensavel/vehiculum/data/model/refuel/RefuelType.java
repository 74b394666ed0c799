/*
 * Enumerates refuel kinds, each holding a string resource id for its display name, with a helper
 * mapping a boolean to FULL or PARTIAL and a LoganSquare converter that stores a value as its
 * constant name.
 */
package pl.rensavel.vehiculum.data.model.refuel;

import com.bluelinelabs.logansquare.typeconverters.StringBasedTypeConverter;

import pl.rensavel.vehiculum.R;

public enum RefuelType {
    ALL(R.string.all),
    PARTIAL(R.string.partial),
    FULL(R.string.full);

    // region Fields
    private int nameId;
    // endregion

    // region Constructors
    private RefuelType(int stringResId) {
        nameId = stringResId;
    }
    // endregion

    // region Methods
    public int getNameId() {
        return nameId;
    }

    public boolean isFull() {
        // Enum compareTo compares ordinals, so this is true only for FULL itself.
        return this.compareTo(FULL) == 0;
    }

    public static RefuelType getTypeFromBool(boolean isFull) {
        // Never returns ALL.
        return isFull ? FULL : PARTIAL;
    }
    // endregion

    // region Inner classes
    public static class RefuelTypeConverter extends StringBasedTypeConverter<RefuelType> {

        @Override
        public RefuelType getFromString(String string) {
            // valueOf is exact and case-sensitive, so "full" throws IllegalArgumentException.
            return RefuelType.valueOf(string);
        }

        @Override
        public String convertToString(RefuelType object) {
            return object.toString();
        }
    }
    // endregion


}
