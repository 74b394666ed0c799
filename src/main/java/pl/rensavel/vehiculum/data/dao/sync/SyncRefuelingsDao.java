/*
 * Upserts refuelings received by sync. insertOrUpdateHelper turns the vehicle, the optional gas
 * station and the refuel cost into local rows, in that order. It then saves the item as new or
 * copies it onto the refuel with the same uuid. Removal deletes the matched refuel and then its
 * refuel cost.
 */
package pl.rensavel.vehiculum.data.dao.sync;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import pl.rensavel.vehiculum.data.dao.ConsumptionDao;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.refuel.GasStation;
import pl.rensavel.vehiculum.data.model.refuel.Refuel;
import pl.rensavel.vehiculum.data.model.refuel.RefuelCost;
import pl.rensavel.vehiculum.util.Logger;
import pl.rensavel.vehiculum.util.ProfilesManager;

@EBean(scope = EBean.Scope.Singleton)
public class SyncRefuelingsDao extends AbstractSyncDao<Refuel> {
    /**
     * Injected singleton, assigned when the shared instance is created.
     */
    @Bean
    ConsumptionDao consumptionDao;

    /**
     * Injected singleton, assigned when the shared instance is created.
     */
    @Bean
    ProfilesManager profilesManager;

    @Override
    public boolean remove(Refuel item) {
        Refuel refuel = getByUuid(Refuel.class, item.getUuid());
        boolean exists = refuel != null;
        if (exists) {
            refuel.delete();
            // The refuel cost is read from the refuel object just deleted and removed as well.
            refuel.getRefuelCost().delete();
        }
        return exists;
    }

    @Override
    public boolean remove(long id) {
        return remove(Refuel.load(Refuel.class, id));
    }

    @Override
    public Refuel insertOrUpdate(Refuel item) {
        return insertOrUpdateHelper(item);
    }


    /**
     * The station may be null, but the refuel cost may not. The cost helper reads its vehicle, and
     * the log line reads its odometer.
     */
    public static Refuel insertOrUpdateHelper(Refuel item) {
        Vehicle vehicle = SyncVehiclesDao.insertOrUpdateHelper(item.getAssociatedVehicle());
        item.setAssociatedVehicle(vehicle);

        GasStation gasStation = SyncGasStationDao.insertOrUpdateHelper(item.getGasStation());
        item.setGasStation(gasStation);

        RefuelCost refuelCost = SyncRefuelCostDao.insertOrUpdateHelper(item.getRefuelCost());
        // setCost is the setter that holds the refuel cost, and getRefuelCost reads it back below.
        item.setCost(refuelCost);
        Logger.l("Refuelcost, odometer: " + refuelCost.getOdometer());
        // The uuid lookup runs only after the vehicle, station and cost are saved, so both
        // branches reference local rows.
        Refuel refuel = getByUuid(Refuel.class, item.getUuid());
        if (refuel == null) {
            refuel = item;
        } else {
            // An existing refuel takes item's values and the references resolved above.
            refuel.setAssociatedVehicle(item.getAssociatedVehicle());
            refuel.setGasStation(item.getGasStation());
            refuel.setCost(item.getRefuelCost());
            refuel.setType(item.getRefuelType());
            refuel.setUuid(item.getUuid());
        }
        refuel.save();
        return refuel;
    }
}
