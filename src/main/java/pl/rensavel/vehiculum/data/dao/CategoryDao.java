package pl.rensavel.vehiculum.data.dao;

import com.activeandroid.query.Select;

import java.util.List;

import org.androidannotations.annotations.EBean;

import pl.rensavel.vehiculum.data.model.expense.Category;

@EBean(scope = EBean.Scope.Singleton)
public class CategoryDao extends AbstractDao<Category> {
    @Override
    public List<Category> getAll() {
        // Categories are returned alphabetically by name.
        return new Select().all().from(Category.class).orderBy("name ASC").execute();
    }

    @Override
    public long add(Category item) {
        long id = item.save();
        onModelAdded(item);
        return id;
    }

    @Override
    public boolean remove(Category item) {
        // The row is deleted before the listener sees the model.
        item.delete();
        onModelRemoved(item);
        return true;
    }

    @Override
    public long update(Category item) {
        item.save();
        onModelUpdated(item);
        return item.getId();
    }

    @Override
    public boolean remove(long id) {
        Category item = Category.load(Category.class, id);
        return remove(item);
    }

    /**
     * Whole-value match, ignoring ASCII case: the text is bound as it is, so a name contained in
     * another one does not match it, while any % or _ inside it still acts as a wildcard. Only
     * the first matching row is returned.
     */
    public Category getByWhere(String columnName, String text) {
        // the searched text is bound as an argument instead of being inlined into the SQL
        return new Select().from(Category.class).where(String.format("%s LIKE ?",
                columnName), text).executeSingle();
    }

    public Category get(Long id) {
        return Category.load(Category.class, id);
    }
}
