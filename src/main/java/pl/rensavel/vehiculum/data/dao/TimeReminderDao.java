/*
 * Stores and lists time reminders for whichever vehicle is active, using ActiveAndroid models.
 * After each add, remove or update it calls the base class notification hook. The injected
 * ProfilesManager supplies the active vehicle, which filters the listing and is attached to every
 * new reminder.
 */
package pl.rensavel.vehiculum.data.dao;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.reminder.ReminderCategory;
import pl.rensavel.vehiculum.data.model.reminder.TimeReminder;
import pl.rensavel.vehiculum.util.ProfilesManager;

@EBean(scope = EBean.Scope.Singleton)
public class TimeReminderDao extends AbstractDao<TimeReminder> {

    /**
     * Injected profile manager; both getAll and add read the active vehicle from it.
     */
    @Bean
    ProfilesManager profilesManager;

    @Override
    public List<TimeReminder> getAll() {
        // With no active vehicle, getAll skips the query and returns the empty list created below.
        Vehicle vehicle = profilesManager.getActiveVehicle();
        List<TimeReminder> result = new ArrayList<TimeReminder>();
        if (vehicle!=null) {
            // The vehicle id is concatenated into the where clause, and rows come back earliest
            // time first.
            result = new Select().all().from(TimeReminder.class).orderBy("time ASC").where("vehicle=" + vehicle.getId()).execute();
        }
        return result;
    }

    @Override
    public long add(TimeReminder item) {
        ReminderCategory category = item.getCategory();
        // The category is saved before the reminder so it already has a row id when the reminder's
        // reference to it is stored.
        if (category!=null) {
            category.save();
        }
        // Any vehicle already set on the item is overwritten by the active one, which is null when
        // no vehicle is active.
        item.setVehicle(profilesManager.getActiveVehicle());
        long id = item.save();
        onModelAdded(item);
        return id;
    }

    @Override
    public boolean remove(TimeReminder item) {
        item.delete();
        onModelRemoved(item);
        return true;
    }

    @Override
    public boolean remove(long id) {
        // Loads the row by id and passes it to remove(TimeReminder), which always reports true.
        return remove(get(id));
    }

    @Override
    public long update(TimeReminder item) {
        long id = item.save();
        onModelUpdated(item);
        return id;
    }

    public TimeReminder get(Long id) {
        return TimeReminder.load(TimeReminder.class, id);
    }
}
