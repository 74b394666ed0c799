package pl.rensavel.vehiculum.data.model.profile;

import com.bluelinelabs.logansquare.typeconverters.StringBasedTypeConverter;

import pl.rensavel.vehiculum.R;

public enum VehicleType {

    /**
     * Constants are stored and synced by name, so renaming one breaks values already saved.
     */
    CAR(R.string.vehicle_type_car),
    MOTORCYCLE(R.string.vehicle_type_motorcycle),
    TRUCK(R.string.vehicle_type_truck);

    // region Fields
    private int nameResId;
    // endregion

    // region Constructors
    private VehicleType(int nameResId) {
        this.nameResId = nameResId;
    }
    // endregion

    // region Methods
    public int getNameResId() {
        return nameResId;
    }
    // endregion

    // region Inner classes
    public static class VehicleTypeConverter extends StringBasedTypeConverter<VehicleType> {

        @Override
        public VehicleType getFromString(String string) {
            return VehicleType.valueOf(string);
        }

        @Override
        public String convertToString(VehicleType object) {
            return object.toString();
        }
    }
    // endregion
}
