/*
 * Upserts reminder categories received by sync, matching local rows by uuid. The time and odometer
 * reminder helpers call it to resolve a reminder's category before they save the reminder.
 */
package pl.rensavel.vehiculum.data.dao.sync;

import org.androidannotations.annotations.EBean;

import pl.rensavel.vehiculum.data.model.reminder.ReminderCategory;

@EBean(scope = EBean.Scope.Singleton)
public class SyncReminderCategoryDao extends AbstractSyncDao<ReminderCategory> {

    @Override
    public boolean remove(ReminderCategory item) {
        // The match goes by uuid; false means no local row carried it.
        ReminderCategory reminderCategory = getByUuid(ReminderCategory.class, item.getUuid());
        boolean exists = reminderCategory != null;
        if (exists) {
            reminderCategory.delete();
        }
        return exists;
    }

    @Override
    public boolean remove(long id) {
        // Loads the category by id and then removes by that object's uuid.
        return remove(ReminderCategory.load(ReminderCategory.class, id));
    }

    @Override
    public ReminderCategory insertOrUpdate(ReminderCategory item) {
        return insertOrUpdateHelper(item);
    }

    /**
     * A null item throws on getUuid. A uuid match takes the incoming name and uuid; otherwise the
     * item is saved as a new row. The returned row is the one callers should reference.
     */
    public static ReminderCategory insertOrUpdateHelper(ReminderCategory item) {
        ReminderCategory reminderCategory = getByUuid(ReminderCategory.class, item.getUuid());
        if (reminderCategory == null) {
            reminderCategory = item;
        } else {
            reminderCategory.setName(item.getName());
            reminderCategory.setUuid(item.getUuid());
        }
        reminderCategory.save();
        return reminderCategory;
    }
}
