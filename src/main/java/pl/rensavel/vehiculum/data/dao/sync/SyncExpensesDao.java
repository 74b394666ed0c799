/*
 * Upserts expenses received by sync together with the rows they reference. insertOrUpdateHelper
 * first turns the odometer cost's vehicle, the category and the odometer cost into local rows
 * through the other sync helpers. Only then does it look up the expense itself by uuid, so either
 * branch saves local references. Removal deletes the matched expense and then its odometer cost.
 */
package pl.rensavel.vehiculum.data.dao.sync;

import org.androidannotations.annotations.EBean;

import pl.rensavel.vehiculum.data.model.expense.Category;
import pl.rensavel.vehiculum.data.model.expense.Expense;
import pl.rensavel.vehiculum.data.model.expense.OdometerCost;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;

@EBean(scope = EBean.Scope.Singleton)
public class SyncExpensesDao extends AbstractSyncDao<Expense> {
    @Override
    public boolean remove(Expense item) {
        Expense expense = getByUuid(Expense.class, item.getUuid());
        boolean exists = expense != null;
        if (exists) {
            expense.delete();
            // The odometer cost is read from the expense object just deleted and is deleted too.
            OdometerCost odometerCost = expense.getOdometerCost();
            odometerCost.delete();
        }
        return exists;
    }

    @Override
    public boolean remove(long id) {
        return remove(get(id));
    }

    @Override
    public Expense insertOrUpdate(Expense item) {
        return insertOrUpdateHelper(item);
    }

    public Expense get(Long id) {
        return Expense.load(Expense.class, id);
    }

    public static Expense insertOrUpdateHelper(Expense item) {
        // The vehicle is resolved and put back on the odometer cost, and the odometer cost helper
        // below resolves that vehicle once more.
        Vehicle vehicle = SyncVehiclesDao.insertOrUpdateHelper(item.getOdometerCost().getAssociatedVehicle());
        item.getOdometerCost().setAssociatedVehicle(vehicle);

        // The category helper does not check for null, so an expense must carry a category.
        Category category = SyncCategoryDao.insertOrUpdateHelper(item.getCategory());
        item.setCategory(category);

        // Besides matching the cost by uuid, this helper also resolves the cost's photo.
        OdometerCost odometerCost = SyncOdometerCostDao.insertOrUpdateHelper(item.getOdometerCost());
        item.setOdometerCost(odometerCost);
        Expense expense = getByUuid(Expense.class, item.getUuid());
        // An existing expense takes item's values and the references resolved above.
        if (expense == null) {
            expense = item;
        } else {
            expense.setOdometerCost(item.getOdometerCost());
            expense.setCategory(item.getCategory());
            expense.setType(item.getType());
        }
        expense.save();
        return expense;
    }
}
