/*
 * Upserts odometer-based reminders received by sync. insertOrUpdateHelper turns the reminder's
 * vehicle and category into local rows first. It then saves the item as new, or copies its values
 * onto the row with the same uuid. Removal deletes the uuid-matched row and reports whether one
 * existed.
 */
package pl.rensavel.vehiculum.data.dao.sync;

import org.androidannotations.annotations.EBean;

import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.reminder.OdometerReminder;
import pl.rensavel.vehiculum.data.model.reminder.ReminderCategory;

@EBean(scope = EBean.Scope.Singleton)
public class SyncOdometerReminderDao extends AbstractSyncDao<OdometerReminder> {
    @Override
    public boolean remove(OdometerReminder item) {
        OdometerReminder odometerReminder = getByUuid(OdometerReminder.class, item.getUuid());
        boolean exists = odometerReminder != null;
        if (exists) {
            odometerReminder.delete();
        }
        return exists;
    }

    @Override
    public boolean remove(long id) {
        // Loads the reminder by id and then removes by that object's uuid.
        return remove(get(id));
    }

    @Override
    public OdometerReminder insertOrUpdate(OdometerReminder item) {
        return insertOrUpdateHelper(item);
    }

    public static OdometerReminder insertOrUpdateHelper(OdometerReminder item) {
        Vehicle vehicle = SyncVehiclesDao.insertOrUpdateHelper(item.getVehicle());
        item.setVehicle(vehicle);

        // The category helper calls getUuid without a null check, so the item must carry a
        // category.
        ReminderCategory category = SyncReminderCategoryDao.insertOrUpdateHelper(item.getCategory());
        item.setCategory(category);

        // By this point the item already holds the resolved vehicle and category, which a new row
        // keeps.
        OdometerReminder odometerReminder = getByUuid(OdometerReminder.class, item.getUuid());
        if (odometerReminder == null) {
            odometerReminder = item;
        } else {
            // An existing row takes the note, odometer, repeat flag and type from the item, while
            // its vehicle and category stay as stored.
            odometerReminder.setNote(item.getNote());
            odometerReminder.setOdometer(item.getOdometer());
            odometerReminder.setRepeatable(item.isRepeatable());
            odometerReminder.setReminderType(item.getReminderType());
        }

        odometerReminder.save();
        return odometerReminder;
    }

    public OdometerReminder get(Long id) {
        return OdometerReminder.load(OdometerReminder.class, id);
    }
}
