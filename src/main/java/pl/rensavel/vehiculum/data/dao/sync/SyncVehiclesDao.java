package pl.rensavel.vehiculum.data.dao.sync;

import org.androidannotations.annotations.EBean;

import pl.rensavel.vehiculum.data.model.other.Photo;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;

@EBean(scope = EBean.Scope.Singleton)
public class SyncVehiclesDao extends AbstractSyncDao<Vehicle> {
    @Override
    public boolean remove(Vehicle item) {
        // Matched by uuid. Returns false when no local row has it.
        Vehicle vehicle = getByUuid(Vehicle.class, item.getUuid());
        boolean exists = vehicle != null;
        if (exists) {
            vehicle.delete();
        }
        return exists;
    }

    @Override
    public boolean remove(long id) {
        return remove(Vehicle.load(Vehicle.class, id));
    }

    @Override
    public Vehicle insertOrUpdate(Vehicle item) {
        return insertOrUpdateHelper(item);
    }

    /**
     * Every synced entity that points at a vehicle resolves it here first. A reminder without a
     * vehicle passes null and gets null back. An existing row keeps its id and takes every value
     * of item, its photo resolved to a local row.
     */
    public static Vehicle insertOrUpdateHelper(Vehicle item) {
        if (item == null) {
            return null;
        }
        Photo photo = SyncPhotoDao.insertOrUpdateHelper(item.getPhoto());
        item.setPhoto(photo);

        Vehicle vehicle = getByUuid(Vehicle.class, item.getUuid());
        if (vehicle == null) {
            vehicle = item;
        } else {
            vehicle.setName(item.getName());
            vehicle.setMark(item.getMark());
            vehicle.setModel(item.getModel());
            vehicle.setYear(item.getYear());
            vehicle.setEngine(item.getEngine());
            vehicle.setTank(item.getTankCc());
            vehicle.setType(item.getType());
            vehicle.setFuel(item.getFuel());
            vehicle.setPhoto(item.getPhoto());
            vehicle.setUuid(item.getUuid());
        }
        vehicle.save();
        return vehicle;
    }
}
