/*
 * A vehicle profile stored with ActiveAndroid and mapped to JSON: uuid, display name, mark, model,
 * year, engine, tank, vehicle type, fuel type and an optional photo. A Builder fills a new,
 * unsaved instance step by step. getProbableOdometer queries the refuel and odometer cost tables
 * directly with raw SQL to suggest an odometer reading. Like the other models, the constructor
 * gives each instance a fresh uuid, which JSON import may replace.
 */
package pl.rensavel.vehiculum.data.model.profile;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import pl.rensavel.vehiculum.data.model.other.Photo;
import pl.rensavel.vehiculum.data.model.refuel.FuelType;
import pl.rensavel.vehiculum.util.UUIDManager;

/**
 * Refuels, costs, reminders and consumptions reference their vehicle with ON DELETE CASCADE, so
 * deleting a vehicle removes everything that belongs to it.
 */
@Table(name = Vehicle.Contract.TABLE_NAME)
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Vehicle extends Model {

    /**
     * Gathers every odometer value for one vehicle id from both cost tables and takes the largest.
     * UNION ALL keeps duplicates, which do not change MAX. Table and column names are string
     * literals rather than Contract constants, so renaming refuel_costs, odometer_costs, odometer
     * or associatedVehicle means editing this query.
     */
    private static final String PROBABLE_ODOMETER_QUERY = "SELECT MAX(odometer) FROM ("
            + "SELECT odometer FROM refuel_costs WHERE associatedVehicle = ? "
            + "UNION ALL SELECT odometer FROM odometer_costs WHERE associatedVehicle = ?)";

    // region Fields
    @JsonField
    @Column(name = Contract.UUID)
    String uuid;

    /**
     * May be null or empty; the mark and model are shown instead then.
     */
    @JsonField
    @Column(name = Contract.NAME)
    String name;

    @JsonField
    @Column(name = Contract.MARK)
    String mark;

    @JsonField
    @Column(name = Contract.MODEL)
    String model;

    /**
     * -1 when not given.
     */
    @JsonField
    @Column(name = Contract.YEAR)
    int year;

    /**
     * Engine and tank are plain floats; no unit is applied or checked in this class.
     */
    @JsonField
    @Column(name = Contract.ENGINE)
    float engine;

    @JsonField
    @Column(name = Contract.TANK)
    float tank;

    @JsonField
    @Column(name = Contract.TYPE)
    VehicleType type;

    @JsonField
    @Column(name = Contract.FUEL)
    FuelType fuel;

    /**
     * This references a photos row. Builder.setPhoto makes a new, unsaved Photo for it.
     */
    @JsonField
    @Column(name = Contract.PHOTO)
    Photo photo;
    // endregion

    // region Constructors
    public Vehicle() {
        super();
        setUuid(UUIDManager.generateUuid());
    }
    // endregion

    // region Methods
    /**
     * The highest odometer among this vehicle's refuels and expenses, or 0 when it has none.
     */
    public long getProbableOdometer() {
        // The same id string fills both placeholders. For a vehicle never saved, getId() is null,
        // so the bound text is "null", no row matches, and the result is 0.
        String id = String.valueOf(getId());
        // With a refuel at 120500 and an expense at 121000, the query returns 121000.
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(PROBABLE_ODOMETER_QUERY,
                new String[]{id, id});
        try {
            // MAX over no rows is NULL, which getLong reads as 0.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            // Closing in finally releases the cursor even when moveToFirst or getLong throws.
            cursor.close();
        }
    }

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

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public float getEngine() {
        return engine;
    }

    public void setEngine(float engine) {
        this.engine = engine;
    }

    /**
     * Returns tank unchanged; there is no conversion. The JSON key for this field is "tank".
     */
    public float getTankCc() {
        return tank;
    }

    public void setTank(float tank) {
        this.tank = tank;
    }

    public VehicleType getType() {
        return type;
    }

    public void setType(VehicleType type) {
        this.type = type;
    }

    public FuelType getFuel() {
        return fuel;
    }

    public void setFuel(FuelType fuel) {
        this.fuel = fuel;
    }

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }
    // endregion

    // region Inner classes
    public static class Builder {

        /**
         * One Vehicle is created with the builder, so every setter changes that same object, and
         * calling build twice returns the same instance.
         */
        private Vehicle vehicle = new Vehicle();

        public Builder setType(VehicleType type) {
            vehicle.setType(type);
            return this;
        }

        public Builder setFuel(FuelType fuel) {
            vehicle.setFuel(fuel);
            return this;
        }

        public Builder setName(String name) {
            vehicle.setName(name);
            return this;
        }

        public Builder setEngine(float engine) {
            vehicle.setEngine(engine);
            return this;
        }

        public Builder setTank(float tank) {
            vehicle.setTank(tank);
            return this;
        }

        public Builder setYear(int year) {
            vehicle.setYear(year);
            return this;
        }

        public Builder setMark(String mark) {
            vehicle.setMark(mark);
            return this;
        }

        public Builder setModel(String model) {
            vehicle.setModel(model);
            return this;
        }

        /**
         * isSpecial: the path is a content URI string from the gallery rather than a file path.
         */
        public Builder setPhoto(String path, boolean isSpecial) {
            // Each call makes a new Photo and replaces any earlier one on the vehicle; the earlier
            // photo is simply dropped.
            Photo photo = new Photo();
            photo.setPath(path);
            photo.setSpecial(isSpecial);
            vehicle.setPhoto(photo);
            return this;
        }

        /**
         * Nothing is saved here; VehiclesDao.add stores the photo before the vehicle.
         */
        public Vehicle build() {
            return vehicle;
        }
    }

    public static class Contract {
        public static final String TABLE_NAME = "vehicles";
        public static final String UUID = "uuid";
        public static final String NAME = "name";
        public static final String MARK = "mark";
        public static final String MODEL = "model";
        public static final String YEAR = "year";
        public static final String ENGINE = "engine";
        public static final String TANK = "tank";
        public static final String TYPE = "type";
        public static final String FUEL = "fuel";
        public static final String PHOTO = "photo";
    }
    // endregion
}
