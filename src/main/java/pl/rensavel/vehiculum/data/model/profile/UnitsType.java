/*
 * Groups the three unit choices, volume, distance and consumption, as enums whose constants carry
 * Android string resource ids for display. Each getFromSettings reads a stored name from a
 * Settings_ pref and resolves it through fromName. Any name that does not match, whether empty or
 * renamed, falls back to the first constant. So renaming a constant resets the users who had
 * chosen it to the default. Reordering changes both the spinner positions and the default.
 */
package pl.rensavel.vehiculum.data.model.profile;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.interfaces.IStringable;

/**
 * The units chosen in the settings. Each pref holds the constant's name(); the ordinal is the
 * position in the settings spinner, so keep the order.
 */
public final class UnitsType {

    // region Inner classes
    public enum Volume implements IStringable {
        LITER(R.string.units_volume_liter, R.string.units_volume_liters, R.string.units_volume_liter_short),
        GALLON_US(R.string.units_volume_gallon_us, R.string.units_volume_gallons_us, R.string.units_volume_gallon_us_short),
        GALLON_UK(R.string.units_volume_gallon_uk, R.string.units_volume_gallons_uk, R.string.units_volume_gallon_uk_short);

        /**
         * stringResId is the label returned through IStringable. stringMany and
         * stringShortcutResId are resource ids as well, for the plural and the short form.
         */
        private int stringResId;
        private int stringMany;
        private int stringShortcutResId;

        private Volume(int stringResId, int stringMany, int stringShortcutResId) {
            this.stringResId = stringResId;
            this.stringMany = stringMany;
            this.stringShortcutResId = stringShortcutResId;
        }

        /**
         * LITER until a unit has been chosen.
         */
        public static Volume getFromSettings(Settings_ settings) {
            // A pref holding "GALLON_UK" gives GALLON_UK, and "" gives LITER.
            return fromName(values(), settings.unitsVolume().get());
        }

        @Override
        public int getStringResId() {
            return stringResId;
        }

        public int getStringMany() {
            return stringMany;
        }

        public int getStringShortcutResId() {
            return stringShortcutResId;
        }
    }

    public enum Distance implements IStringable {
        KILOMETER(R.string.units_distance_kilometer, R.string.units_distance_kilometers, R.string.units_distance_km),
        MILE(R.string.units_distance_mile, R.string.units_distance_miles, R.string.units_distance_mi);

        /**
         * The layout is the same as in Volume, but the plural getter here is getStringResMany, not
         * getStringMany.
         */
        private int stringResId;
        private int stringResMany;
        private int stringShortcutResId;

        private Distance(int stringResId, int stringResMany, int stringShortcutResId) {
            this.stringResId = stringResId;
            this.stringResMany = stringResMany;
            this.stringShortcutResId = stringShortcutResId;
        }

        /**
         * KILOMETER until a unit has been chosen.
         */
        public static Distance getFromSettings(Settings_ settings) {
            return fromName(values(), settings.unitsDistance().get());
        }

        @Override
        public int getStringResId() {
            return stringResId;
        }

        public int getStringResMany() {
            return stringResMany;
        }

        public int getStringShortcutResId() {
            return stringShortcutResId;
        }
    }

    /**
     * Each consumption constant has a single label and no plural or short form.
     */
    public enum Consumption implements IStringable {
        LITER_PER_HUNDRED_KM(R.string.units_consumption_l_100km),
        KM_PER_LITER(R.string.units_consumption_km_l),
        KM_PER_GALLON_US(R.string.units_consumption_km_gal_us),
        KM_PER_GALLON_UK(R.string.units_consumption_km_gal_uk),
        MILE_PER_GALLON_US(R.string.units_consumption_mpg_us),
        MILE_PER_GALLON_UK(R.string.units_consumption_mpg_uk);

        private int stringResId;

        private Consumption(int stringResId) {
            this.stringResId = stringResId;
        }

        /**
         * LITER_PER_HUNDRED_KM until a unit has been chosen.
         */
        public static Consumption getFromSettings(Settings_ settings) {
            // A stored value that is not a constant name, such as "MPG_US", gives
            // LITER_PER_HUNDRED_KM.
            return fromName(values(), settings.unitsConsumption().get());
        }

        @Override
        public int getStringResId() {
            return stringResId;
        }
    }
    // endregion

    // region Methods
    /**
     * An unset pref reads as "", which valueOf would reject, so an unknown name gives the first
     * constant.
     */
    private static <T extends Enum<T>> T fromName(T[] values, String name) {
        // A linear scan with a case-sensitive match: "liter" does not match LITER and falls
        // through to the default.
        for (T value : values) {
            if (value.name().equals(name)) {
                return value;
            }
        }
        // Each enum in this file has at least two constants, so values[0] always exists.
        return values[0];
    }
    // endregion
}
