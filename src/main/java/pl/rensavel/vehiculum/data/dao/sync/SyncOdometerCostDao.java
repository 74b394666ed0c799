/*
 * Upserts odometer costs received by sync. The associated vehicle and the photo are turned into
 * local rows first. Then the row with the same uuid is updated, or the item is inserted. Neither
 * remove method deletes anything; both return false.
 */
package pl.rensavel.vehiculum.data.dao.sync;

import org.androidannotations.annotations.EBean;

import pl.rensavel.vehiculum.data.model.expense.OdometerCost;
import pl.rensavel.vehiculum.data.model.other.Photo;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;

@EBean(scope = EBean.Scope.Singleton)
public class SyncOdometerCostDao extends AbstractSyncDao<OdometerCost> {
    @Override
    public boolean remove(OdometerCost item) {
        // Nothing is deleted, and the caller always gets false.
        return false;
    }

    @Override
    public boolean remove(long id) {
        return false;
    }

    @Override
    public OdometerCost insertOrUpdate(OdometerCost item) {
        return insertOrUpdateHelper(item);
    }

    public static OdometerCost insertOrUpdateHelper(OdometerCost item) {
        // The vehicle sync helper's result replaces the vehicle on the item, so both branches
        // below store a local row.
        Vehicle vehicle = SyncVehiclesDao.insertOrUpdateHelper(item.getAssociatedVehicle());
        item.setAssociatedVehicle(vehicle);

        // A null photo stays null because the photo helper returns null for null input.
        Photo photo = SyncPhotoDao.insertOrUpdateHelper(item.getPhoto());
        item.setPhoto(photo);

        OdometerCost odometerCost = getByUuid(OdometerCost.class, item.getUuid());
        if (odometerCost == null) {
            odometerCost = item;
        } else {
            // An existing row takes the vehicle and photo resolved above to local rows.
            odometerCost.setAssociatedVehicle(item.getAssociatedVehicle());
            odometerCost.setPhoto(item.getPhoto());
            // Cost, date, note, uuid and odometer are copied from the incoming item as well.
            odometerCost.setCost(item.getCost());
            odometerCost.setDate(item.getDate());
            odometerCost.setNote(item.getNote());
            odometerCost.setUuid(item.getUuid());
            odometerCost.setOdometer(item.getOdometer());
        }
        odometerCost.save();
        return odometerCost;
    }
}
