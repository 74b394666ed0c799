/*
 * Upserts refuel costs received by sync. The vehicle and photo are turned into local rows first.
 * Then the row with the same uuid is updated, or the item is saved as new. Both remove methods
 * return false and delete nothing.
 */
package pl.rensavel.vehiculum.data.dao.sync;

import org.androidannotations.annotations.EBean;

import pl.rensavel.vehiculum.data.model.other.Photo;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.refuel.RefuelCost;

@EBean(scope = EBean.Scope.Singleton)
public class SyncRefuelCostDao extends AbstractSyncDao<RefuelCost> {
    @Override
    public boolean remove(RefuelCost item) {
        // Nothing is deleted, and the result is always false.
        return false;
    }

    @Override
    public boolean remove(long id) {
        return false;
    }

    @Override
    public RefuelCost insertOrUpdate(RefuelCost item) {
        return insertOrUpdateHelper(item);
    }

    public static RefuelCost insertOrUpdateHelper(RefuelCost item) {
        // The vehicle helper's result replaces the vehicle on the item, so an existing row copies
        // a local vehicle below.
        Vehicle vehicle = SyncVehiclesDao.insertOrUpdateHelper(item.getAssociatedVehicle());
        item.setAssociatedVehicle(vehicle);

        // A null photo resolves to null, and that null is what gets stored.
        Photo photo = SyncPhotoDao.insertOrUpdateHelper(item.getPhoto());
        item.setPhoto(photo);

        // The resolved vehicle and photo are set on item. An existing row takes both below.
        RefuelCost refuelCost = getByUuid(RefuelCost.class, item.getUuid());
        if (refuelCost == null) {
            refuelCost = item;
        } else {
            refuelCost.setAssociatedVehicle(item.getAssociatedVehicle());
            // An existing row takes price per volume, volume, cost, date, odometer, photo and uuid
            // from the item.
            refuelCost.setCostPerVolume(item.getCostPerVolume());
            refuelCost.setVolume(item.getVolume());
            refuelCost.setCost(item.getCost());
            refuelCost.setDate(item.getDate());
            refuelCost.setOdometer(item.getOdometer());
            refuelCost.setPhoto(item.getPhoto());
            refuelCost.setUuid(item.getUuid());
        }
        refuelCost.save();
        return refuelCost;
    }
}
