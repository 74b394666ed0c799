/*
 * Upserts time reminders received by sync. insertOrUpdateHelper turns the reminder's vehicle and
 * category into local rows first. It then saves the item as new, or copies its values onto the row
 * with the same uuid. Removal deletes the uuid-matched row and returns whether one was found.
 */
package pl.rensavel.vehiculum.data.dao.sync;

import org.androidannotations.annotations.EBean;

import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.reminder.ReminderCategory;
import pl.rensavel.vehiculum.data.model.reminder.TimeReminder;

@EBean(scope = EBean.Scope.Singleton)
public class SyncTimeReminderDao extends AbstractSyncDao<TimeReminder> {
    @Override
    public boolean remove(TimeReminder item) {
        TimeReminder timeReminder = getByUuid(TimeReminder.class, item.getUuid());
        boolean exists = timeReminder != null;
        if (exists) {
            timeReminder.delete();
        }
        return exists;
    }

    @Override
    public boolean remove(long modelId) {
        // Loads the reminder by id and then removes by that object's uuid.
        return remove(get(modelId));
    }

    @Override
    public TimeReminder insertOrUpdate(TimeReminder item) {
        return insertOrUpdateHelper(item);
    }

    public static TimeReminder insertOrUpdateHelper(TimeReminder item) {
        Vehicle vehicle = SyncVehiclesDao.insertOrUpdateHelper(item.getVehicle());
        item.setVehicle(vehicle);

        // The category helper has no null check, so the item must carry a category.
        ReminderCategory category = SyncReminderCategoryDao.insertOrUpdateHelper(item.getCategory());
        item.setCategory(category);

        // The item now holds the resolved vehicle and category, which a newly inserted row keeps.
        TimeReminder timeReminder = getByUuid(TimeReminder.class, item.getUuid());
        if (timeReminder == null) {
            timeReminder = item;
        } else {
            // An existing row takes the note, time, repeat flag and type from the item, while its
            // vehicle and category stay as stored.
            timeReminder.setNote(item.getNote());
            timeReminder.setTime(item.getTime());
            timeReminder.setRepeatable(item.isRepeatable());
            timeReminder.setReminderType(item.getReminderType());
        }

        timeReminder.save();
        return timeReminder;
    }

    public TimeReminder get(Long id) {
        return TimeReminder.load(TimeReminder.class, id);
    }
}
