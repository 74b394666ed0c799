/*
 * Applies expense categories received by sync to the local table. Local rows are found by uuid, so
 * incoming objects need no local id.
 */
package pl.rensavel.vehiculum.data.dao.sync;

import org.androidannotations.annotations.EBean;

import pl.rensavel.vehiculum.data.model.expense.Category;

@EBean(scope = EBean.Scope.Singleton)
public class SyncCategoryDao extends AbstractSyncDao<Category> {

    @Override
    public boolean remove(Category item) {
        // The lookup goes by uuid, so the object passed in need not be the stored instance. The
        // method returns false when no local row matches.
        Category category = getByUuid(Category.class, item.getUuid());
        boolean exists = category != null;
        if (exists) {
            category.delete();
        }
        return exists;
    }

    @Override
    public boolean remove(long id) {
        return remove(Category.load(Category.class, id));
    }

    @Override
    public Category insertOrUpdate(Category item) {
        return insertOrUpdateHelper(item);
    }

    public Category get(Long id) {
        return Category.load(Category.class, id);
    }

    /**
     * Static so other sync helpers, such as the expense one, can resolve a category without an
     * instance. A uuid match gets the incoming name and is saved; otherwise the item itself is
     * saved as a new row. Callers should keep the returned object, because it may not be the item
     * they passed in.
     */
    public static Category insertOrUpdateHelper(Category item) {
        Category category = getByUuid(Category.class ,item.getUuid());
        if (category == null) {
            category = item;
        } else {
            category.setName(item.getName());
            category.setUuid(item.getUuid());
        }
        category.save();
        return category;
    }
}
