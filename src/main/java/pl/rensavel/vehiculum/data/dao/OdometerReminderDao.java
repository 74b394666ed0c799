/*
 * Keeps odometer-based reminders for the active vehicle. getAll lists them by ascending odometer
 * and returns an empty list when no vehicle is active. add ties each new reminder to the active
 * vehicle, while update keeps whatever vehicle the reminder already holds.
 */
package pl.rensavel.vehiculum.data.dao;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.reminder.OdometerReminder;
import pl.rensavel.vehiculum.data.model.reminder.ReminderCategory;
import pl.rensavel.vehiculum.util.ProfilesManager;

@EBean(scope = EBean.Scope.Singleton)
public class OdometerReminderDao extends AbstractDao<OdometerReminder> {

    @Bean
    ProfilesManager profilesManager;

    @Override
    public List<OdometerReminder> getAll() {
        Vehicle vehicle = profilesManager.getActiveVehicle();
        List<OdometerReminder> result = new ArrayList<>();

        if (vehicle != null) {
            result = new Select()
                    .all().from(OdometerReminder.class)
                    .orderBy("odometer ASC")
                    .where("vehicle=" + vehicle.getId())
                    .execute();
        }
        return result;
    }

    @Override
    public long add(OdometerReminder item) {
        ReminderCategory reminderCategory = item.getCategory();

        // The category is saved first so it has an id before the reminder that references it is
        // written.
        if (reminderCategory != null) {
            reminderCategory.save();
        }

        // Replaces any vehicle the caller set; this is null when no vehicle is active.
        item.setVehicle(profilesManager.getActiveVehicle());
        long id = item.save();
        onModelAdded(item);
        return id;
    }

    @Override
    public boolean remove(OdometerReminder item) {
        item.delete();
        onModelRemoved(item);
        return true;
    }

    @Override
    public boolean remove(long id) {
        // Loads the row by id and delegates, so the base hooks fire just as for a direct remove.
        return remove(get(id));
    }

    @Override
    public long update(OdometerReminder item) {
        long id = item.save();
        onModelUpdated(item);
        return id;
    }


    public OdometerReminder get(Long id) {
        return OdometerReminder.load(OdometerReminder.class, id);
    }
}
