package pl.rensavel.vehiculum.data.model.refuel;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import pl.rensavel.vehiculum.data.model.profile.Vehicle;

/**
 * A pair of consecutive refuels of one vehicle. Derived data: rebuilt from the refuels, never
 * synced. Deleting the vehicle or either refuel deletes the pair.
 */
@Table(name = Consumption.Contract.TABLE_NAME)
public class Consumption extends Model {

    // region Fields
    @Column(name = Contract.VEHICLE, onUpdate = Column.ForeignKeyAction.CASCADE,
            onDelete = Column.ForeignKeyAction.CASCADE)
    Vehicle vehicle;

    /**
     * The later refuel, with the higher odometer.
     */
    @Column(name = Contract.REFUEL_FIRST, onUpdate = Column.ForeignKeyAction.CASCADE,
            onDelete = Column.ForeignKeyAction.CASCADE)
    Refuel refuelFirst;

    /**
     * The refuel before refuelFirst.
     */
    @Column(name = Contract.REFUEL_SECOND, onUpdate = Column.ForeignKeyAction.CASCADE,
            onDelete = Column.ForeignKeyAction.CASCADE)
    Refuel refuelSecond;
    // endregion

    // region Constructors
    public Consumption() {
        super();
    }
    // endregion

    // region Methods
    /**
     * first is the later refuel and second the one before it, as the pairs come from a list
     * ordered by odometer descending.
     */
    public static Consumption create(Vehicle vehicle, Refuel first, Refuel second) {
        Consumption result = new Consumption();
        result.vehicle = vehicle;
        result.refuelFirst = first;
        result.refuelSecond = second;
        return result;
    }

    public Refuel getLastRefuel() {
        return refuelFirst;
    }

    public Refuel getPreviousRefuel() {
        return refuelSecond;
    }
    // endregion

    // region Inner classes
    public static class Contract {
        public static final String TABLE_NAME = "consumptions";
        public static final String VEHICLE = "vehicle";
        public static final String REFUEL_FIRST = "refuel_first";
        public static final String REFUEL_SECOND = "refuel_second";
    }
    // endregion
}
