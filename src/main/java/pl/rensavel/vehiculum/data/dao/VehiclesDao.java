/*
 * Keeps the vehicle table. It lists every stored vehicle with no profile filter and saves a new
 * vehicle together with its photo. Each change is reported through the base class notification
 * hooks.
 */
package pl.rensavel.vehiculum.data.dao;

import com.activeandroid.query.Select;

import java.util.List;

import org.androidannotations.annotations.EBean;

import pl.rensavel.vehiculum.data.model.profile.Vehicle;

@EBean(scope = EBean.Scope.Singleton)
public class VehiclesDao extends AbstractDao<Vehicle> {


    @Override
    public List<Vehicle> getAll() {
        return new Select().all().from(Vehicle.class).execute();
    }

    @Override
    public long add(Vehicle vehicle) {
        // The photo is saved first, so the vehicle row can reference its id.
        savePhoto(vehicle.getPhoto());
        long id = vehicle.save();
        onModelAdded(vehicle);
        return id;
    }

    @Override
    public boolean remove(Vehicle vehicle) {
        vehicle.delete();
        onModelRemoved(vehicle);
        return true;
    }

    @Override
    public boolean remove(long id) {
        // Loads the vehicle by id and deletes it through remove(Vehicle), which always returns
        // true.
        return remove(Vehicle.load(Vehicle.class, id));
    }

    @Override
    public long update(Vehicle item) {
        // Unlike add, update saves only the vehicle row and leaves its photo unsaved.
        long id = item.save();
        onModelUpdated(item);
        return id;
    }

    public Vehicle get(long id) {
        return Vehicle.load(Vehicle.class, id);
    }
}
