package pl.rensavel.vehiculum.data.model.expense;

import com.activeandroid.annotation.Table;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import pl.rensavel.vehiculum.data.model.other.AbstractCost;

/**
 * The amount, date, odometer, note and photo of an expense. The table has no type column, since
 * queries joining it with expenses use "type" unqualified.
 */
@Table(name = OdometerCost.Contract.TABLE_NAME)
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
public class OdometerCost extends AbstractCost {

    // region Constructors
    public OdometerCost() {
        super();
    }
    // endregion

    // region Inner classes
    public static class Contract {
        public static final String TABLE_NAME = "odometer_costs";
    }
    // endregion
}
