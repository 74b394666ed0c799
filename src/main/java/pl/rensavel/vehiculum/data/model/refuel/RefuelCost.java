/*
 * A refuel's cost row. It adds a price per volume and a volume to the cost fields it inherits from
 * AbstractCost. Both floats start at 0 until they are set. The JSON mapper reads and writes them
 * under their field names.
 */
package pl.rensavel.vehiculum.data.model.refuel;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import pl.rensavel.vehiculum.data.model.other.AbstractCost;

@Table(name = RefuelCost.Contract.TABLE_NAME)
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class RefuelCost extends AbstractCost {

    // region Fields
    @JsonField
    @Column(name = Contract.COST_PER_VOLUME)
    float costPerVolume;

    @JsonField
    @Column(name = Contract.VOLUME)
    float volume;
    // endregion

    // region Constructors
    public RefuelCost() {
        super();
    }
    // endregion

    // region Methods
    public float getCostPerVolume() {
        return costPerVolume;
    }

    public void setCostPerVolume(float costPerVolume) {
        this.costPerVolume = costPerVolume;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * A photo without a path counts as none.
     */
    public boolean isPhotoAvailable() {
        // TextUtils.isEmpty is true for both a null path and an empty one. So the pathless Photo
        // that Pojo.createNew puts in a new cost gives false until the camera sets a path.
        return getPhoto() != null && !TextUtils.isEmpty(getPhoto().getPath());
    }
    // endregion

    // region Inner classes
    public static class Contract {
        /**
         * These are the table and column names in the database, so existing rows are found only
         * while these names stay the same.
         */
        public static final String TABLE_NAME = "refuel_costs";
        public static final String COST_PER_VOLUME = "costPerVolume";
        public static final String VOLUME = "volume";
    }
    // endregion
}
