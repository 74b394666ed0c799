package pl.rensavel.vehiculum.data.model.refuel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.google.common.base.Objects;

import java.util.Arrays;

import pl.rensavel.vehiculum.data.model.other.Photo;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.util.UUIDManager;

/**
 * Holds plain fields only: the edit screen deep-copies a loaded refuel with Kryo and compares the
 * copy with the original through equals.
 */
@Table(name = Refuel.Contract.TABLE_NAME)
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class Refuel extends Model {

    // region Fields
    @JsonField
    @Column(name = Contract.UUID)
    String uuid;

    /**
     * Deleting the cost row deletes the refuel too.
     */
    @JsonField
    @Column(name = Contract.COST, onUpdate = Column.ForeignKeyAction.CASCADE,
            onDelete = Column.ForeignKeyAction.CASCADE)
    RefuelCost cost;

    /**
     * Optional. RESTRICT blocks deleting a station while any refuel still refers to it.
     */
    @JsonField
    @Column(name = Contract.GAS_STATION, onDelete = Column.ForeignKeyAction.RESTRICT)
    GasStation gasStation;

    @JsonField
    @Column(name = Contract.TYPE)
    RefuelType type;

    /**
     * Deleting a vehicle, or changing its key, carries through to its refuels.
     */
    @JsonField
    @Column(name = Contract.ASSOCIATED_VEHICLE, onUpdate = Column.ForeignKeyAction.CASCADE,
            onDelete = Column.ForeignKeyAction.CASCADE)
    Vehicle associatedVehicle;
    // endregion

    // region Constructors
    public Refuel() {
        super();
        setUuid(UUIDManager.generateUuid());
    }
    // endregion

    // region Methods
    /**
     * A new refuel with no values; update fills it from the form.
     */
    public static Refuel createNew() {
        return new Refuel();
    }

    /**
     * Puts the form's cost object itself into target, with the form's date written into it, and
     * the form's station and type. The vehicle is left to the DAO.
     */
    public static void update(Refuel target, Pojo pojo) {
        pojo.cost.setDate(pojo.date);
        target.setCost(pojo.cost);
        target.setGasStation(pojo.gasStation);
        target.setType(pojo.refuelType);
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public RefuelCost getRefuelCost() {
        return cost;
    }

    public void setCost(RefuelCost cost) {
        this.cost = cost;
    }

    public GasStation getGasStation() {
        return gasStation;
    }

    public void setGasStation(GasStation gasStation) {
        this.gasStation = gasStation;
    }

    public RefuelType getRefuelType() {
        return type;
    }

    public void setType(RefuelType type) {
        this.type = type;
    }

    public Vehicle getAssociatedVehicle() {
        return associatedVehicle;
    }

    public void setAssociatedVehicle(Vehicle associatedVehicle) {
        this.associatedVehicle = associatedVehicle;
    }
    // endregion

    // region Override
    @Override
    public int hashCode() {
        // Combines Model's hash with the values that equals compares; keep both methods in step.
        return super.hashCode() * 31 + Objects.hashCode(type, gasStation,
                Arrays.hashCode(costValues(cost)));
    }

    /**
     * Equal when Model equality holds (same row) and the type, the station (as a row) and the
     * cost's odometer, amounts, date, note and photo path are equal. Vehicle and uuid take no
     * part.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        if (super.equals(obj)) {
            Refuel other = (Refuel) obj;
            return Objects.equal(type, other.type)
                    && Objects.equal(gasStation, other.gasStation)
                    && Arrays.equals(costValues(cost), costValues(other.cost));
        } else {
            return false;
        }
    }

    private static Object[] costValues(RefuelCost cost) {
        if (cost == null) {
            return null;
        }
        Photo photo = cost.getPhoto();
        return new Object[]{cost.getOdometer(), cost.getCost(), cost.getCostPerVolume(),
                cost.getVolume(), cost.getDate(), cost.getNote(),
                photo == null ? null : photo.getPath()};
    }
    // endregion

    // region Inner classes
    /**
     * What the refuel form edits.
     */
    public static class Pojo {

        public RefuelCost cost;
        public GasStation gasStation;
        public RefuelType refuelType;
        public long date;

        private boolean shouldDeletePhoto;

        /**
         * For a new refuel: an empty cost holding a photo without a path, which the camera fills
         * in. A photo still without a path is not stored.
         */
        public static Pojo createNew() {
            Pojo result = new Pojo();
            result.cost = new RefuelCost();
            result.cost.setPhoto(new Photo());
            return result;
        }

        /**
         * For editing r: the form writes straight into r's own cost object.
         */
        public static Pojo createNew(Refuel r) {
            Pojo result = new Pojo();
            result.cost = r.getRefuelCost();
            result.gasStation = r.getGasStation();
            result.refuelType = r.getRefuelType();
            result.date = r.getRefuelCost().getDate();
            return result;
        }

        public boolean shouldDeletePhoto() {
            return shouldDeletePhoto;
        }

        public void setShouldDeletePhoto(boolean shouldDeletePhoto) {
            this.shouldDeletePhoto = shouldDeletePhoto;
        }
    }

    public static class Contract {
        public static final String TABLE_NAME = "refuelings";
        public static final String UUID = "uuid";
        public static final String COST = "cost";
        public static final String GAS_STATION = "gasStation";
        public static final String TYPE = "type";
        public static final String ASSOCIATED_VEHICLE = "associatedVehicle";
    }
    // endregion
}
