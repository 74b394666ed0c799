package pl.rensavel.vehiculum.data.dao;

import com.activeandroid.query.Select;

import java.util.List;

import org.androidannotations.annotations.EBean;

import pl.rensavel.vehiculum.data.model.reminder.ReminderCategory;

@EBean(scope = EBean.Scope.Singleton)
public class ReminderCategoryDao extends AbstractDao<ReminderCategory> {

    @Override
    public List<ReminderCategory> getAll() {
        // Reminder categories are returned alphabetically by name.
        return new Select().all().from(ReminderCategory.class).orderBy("name ASC").execute();
    }

    @Override
    public long add(ReminderCategory item) {
        long id = item.save();
        onModelAdded(item);
        return id;
    }

    @Override
    public boolean remove(ReminderCategory item) {
        item.delete();
        onModelRemoved(item);
        return true;
    }

    @Override
    public boolean remove(long id) {
        // Returns the item overload's result.
        return remove(ReminderCategory.load(ReminderCategory.class, id));
    }

    @Override
    public long update(ReminderCategory item) {
        long id = item.save();
        onModelUpdated(item);
        return id;
    }

    /**
     * Whole-value match, ignoring ASCII case: the text is bound as it is, so a name contained in
     * another one does not match it, while any % or _ inside it still acts as a wildcard. Only
     * the first matching row is returned.
     */
    public ReminderCategory getByWhere(String columnName, String text) {
        // the searched text is bound as an argument instead of being inlined into the SQL
        return new Select()
                .from(ReminderCategory.class)
                .where(String.format("%s LIKE ?", columnName), text)
                .executeSingle();
    }
}
