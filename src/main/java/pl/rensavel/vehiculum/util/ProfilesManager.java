/*
 * Adds, lists and deletes vehicles through VehiclesDao, and resolves the active vehicle from the
 * id stored in Settings_. Vehicles are shown by their own name when it is non-empty, otherwise as
 * "mark model". Settings and the DAO are set by the singleton subclass.
 */
package pl.rensavel.vehiculum.util;

import android.text.TextUtils;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.VehiclesDao;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;

@EBean(scope = EBean.Scope.Singleton)
public class ProfilesManager {

    @Pref
    Settings_ settings;

    @Bean
    VehiclesDao vehiclesDao;

    public Vehicle addNewVehicle(Vehicle newVehicle) {
        vehiclesDao.add(newVehicle);
        return newVehicle;
    }

    public Vehicle getActiveVehicle() {
        // isAnyVehicleRegistered and createReadableVehicleName treat a null result as meaning
        // there is no active vehicle.
        return Vehicle.load(Vehicle.class, settings.activeVehicle().get());
    }

    public List<Vehicle> getVehicles() {
        return vehiclesDao.getAll();
    }

    /**
     * Entries keep the order of getVehicles, so choice index i maps back to vehicles.get(i). A
     * vehicle with an empty name, mark "A" and model "B" is shown as "A B".
     */
    public CharSequence[] getVehiclesForChoice() {
        List<Vehicle> vehicles  = getVehicles();
        CharSequence[] result = new CharSequence[vehicles.size()];
        for (int i = 0; i < result.length; i++) {
            Vehicle vehicle = vehicles.get(i);
            String name = vehicle.getName();
            if (TextUtils.isEmpty(name)){
                result[i] = String.format("%s %s",vehicle.getMark(),vehicle.getModel());
            }else{
                result[i] = String.format("%s",name);
            }
        }
        return result;
    }

    /**
     * A null id throws NullPointerException when it is unboxed.
     */
    public void deleteVehicle(Long idToDelete) {
        vehiclesDao.remove(idToDelete.longValue());
    }

    /**
     * True only when the stored active id resolves to a vehicle, not merely when some vehicle
     * exists.
     */
    public boolean isAnyVehicleRegistered() {
        return getActiveVehicle() != null;
    }

    /**
     * Returns null when there is no active vehicle.
     */
    public String createReadableVehicleName() {
        Vehicle currentVehicle = getActiveVehicle();
        String header = null;
        if (currentVehicle != null) {
            String name = currentVehicle.getName();
            if (TextUtils.isEmpty(name)){
                 header = String.format("%s %s", currentVehicle.getMark(), currentVehicle.getModel());
            }else{
                 header = currentVehicle.getName();
            }
        }
        return header;
    }
}
