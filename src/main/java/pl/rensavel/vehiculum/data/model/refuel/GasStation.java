package pl.rensavel.vehiculum.data.model.refuel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

import pl.rensavel.vehiculum.util.UUIDManager;

/**
 * Serializable so it can travel in an Intent extra. Model is not Serializable, so a deserialized
 * station comes back without its id; only the name is meant to be read then.
 */
@Table(name = GasStation.Contract.TABLE_NAME)
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class GasStation extends Model implements Serializable {

    // region Fields
    @JsonField
    @Column(name = Contract.UUID)
    String uuid;

    @JsonField
    @Column(name = Contract.NAME)
    String name;
    // endregion

    // region Constructors
    public GasStation() {
        super();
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

    /**
     * Returns this, so a new station can be named in one expression.
     */
    public GasStation setName(String name) {
        this.name = name;
        return this;
    }
    // endregion

    // region Inner classes
    public static class Contract {
        public static final String TABLE_NAME = "gas_stations";
        public static final String UUID = "uuid";
        public static final String NAME = "name";
    }
    // endregion
}
