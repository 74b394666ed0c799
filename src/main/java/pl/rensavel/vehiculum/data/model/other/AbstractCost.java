/*
 * Holds the stored and JSON-mapped fields shared by cost records: uuid, odometer reading, amount,
 * date, note, optional photo and owning vehicle. Each new instance gets a fresh uuid in the
 * constructor. setUuid overwrites it, as the JSON mappers do when they read a record. The
 * accessors read and write the fields directly, with no checks.
 */
package pl.rensavel.vehiculum.data.model.other;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.bluelinelabs.logansquare.annotation.JsonField;

import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.util.UUIDManager;

/**
 * Columns shared by RefuelCost and OdometerCost; each subclass has its own table.
 */
public abstract class AbstractCost extends Model {

    // region Fields
    @JsonField
    @Column(name = Contract.UUID)
    String uuid;

    /**
     * A long, matching the getValueAsLong read in the cost mapper and the MAX(odometer) query in
     * Vehicle.
     */
    @JsonField
    @Column(name = Contract.ODOMETER)
    long odometer;

    /**
     * Stored at float precision, so amounts carry about seven significant digits.
     */
    @JsonField
    @Column(name = Contract.COST)
    float cost;

    /**
     * Epoch milliseconds.
     */
    @JsonField
    @Column(name = Contract.DATE)
    long date;

    @JsonField
    @Column(name = Contract.NOTE)
    String note;

    /**
     * ActiveAndroid stores a Model field as the id of the referenced photos row, so the photo must
     * be saved for the link to hold.
     */
    @JsonField
    @Column(name = Contract.PHOTO)
    Photo photo;

    /**
     * Deleting a vehicle, or changing its key, carries through to its costs.
     */
    @JsonField
    @Column(name = Contract.ASSOCIATED_VEHICLE, onUpdate = Column.ForeignKeyAction.CASCADE,
            onDelete = Column.ForeignKeyAction.CASCADE)
    Vehicle associatedVehicle;
    // endregion

    // region Constructors
    public AbstractCost() {
        super();
        // This runs after super(), so every new cost, including one about to be filled from JSON,
        // starts with its own identifier.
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

    public long getOdometer() {
        return odometer;
    }

    public void setOdometer(long odometer) {
        this.odometer = odometer;
    }

    public float getCost() {
        return cost;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    public Vehicle getAssociatedVehicle() {
        return associatedVehicle;
    }

    public void setAssociatedVehicle(Vehicle associatedVehicle) {
        this.associatedVehicle = associatedVehicle;
    }
    // endregion

    // region Inner classes
    public static class Contract {
        public static final String UUID = "uuid";
        /**
         * Vehicle's probable-odometer query uses the literals odometer and associatedVehicle.
         * Renaming these column names breaks that query unless it is edited too.
         */
        public static final String ODOMETER = "odometer";
        public static final String COST = "cost";
        public static final String DATE = "date";
        public static final String NOTE = "note";
        public static final String PHOTO = "photo";
        public static final String ASSOCIATED_VEHICLE = "associatedVehicle";
    }
    // endregion
}
