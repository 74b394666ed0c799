package pl.rensavel.vehiculum.data.model.refuel;

import com.bluelinelabs.logansquare.typeconverters.StringBasedTypeConverter;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.data.interfaces.IStringable;

public enum FuelType implements IStringable {

    /**
     * Constants are stored and synced by name, so renaming one breaks values already saved.
     */
    PETROL(R.string.fuel_type_petrol),
    DIESEL(R.string.fuel_type_diesel),
    LPG(R.string.fuel_type_lpg),
    ELECTRIC(R.string.fuel_type_electric);

    // region Fields
    private int stringResId;
    // endregion

    // region Constructors
    private FuelType(int stringResId) {
        this.stringResId = stringResId;
    }
    // endregion

    // region Methods
    @Override
    public int getStringResId() {
        return stringResId;
    }
    // endregion

    // region Inner classes
    public static class FuelTypeConverter extends StringBasedTypeConverter<FuelType> {

        @Override
        public FuelType getFromString(String string) {
            return FuelType.valueOf(string);
        }

        @Override
        public String convertToString(FuelType object) {
            return object.toString();
        }
    }
    // endregion
}
