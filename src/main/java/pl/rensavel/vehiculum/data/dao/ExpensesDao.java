/*
 * Stores the active vehicle's expenses, each linked to an odometer cost row that holds the date,
 * the vehicle and an optional photo. Reads join expenses to their costs, filter by the active
 * vehicle and sort newest date first. With no active vehicle they return an empty list. Add and
 * remove also write or delete the linked rows, then fire the base hooks.
 */
package pl.rensavel.vehiculum.data.dao;

import android.text.TextUtils;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import pl.rensavel.vehiculum.data.model.expense.Expense;
import pl.rensavel.vehiculum.data.model.expense.ExpenseType;
import pl.rensavel.vehiculum.data.model.expense.OdometerCost;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.util.ProfilesManager;

@EBean(scope = EBean.Scope.Singleton)
public class ExpensesDao extends AbstractDao<Expense> {

    @Bean
    ProfilesManager profilesManager;

    public List<Expense> getAll(ExpenseType type, String where) {
        // The %% marks are joined as plain text, not run through String.format, so they reach SQL
        // as two wildcards, which LIKE treats as one. This matches any type value that contains
        // the enum's name. The caller's where text goes into the SQL unchanged.
        return getAllHelper("type LIKE '%%" + type.name() + "%%' AND " + where);
    }

    public List<Expense> getAll(ExpenseType type) {
        return getAllHelper("type LIKE '%%" + type.name() + "%%'");
    }

    private List<Expense> getAllHelper(String where) {
        Vehicle activeVehicle = profilesManager.getActiveVehicle();

        List<Expense> expenses;
        if (activeVehicle != null) {
            Long vehicleId = activeVehicle.getId();
            From from = new Select()
                    .all().from(Expense.class).as("exp")
                    .join(OdometerCost.class).as("odo").on("exp.cost=odo.Id")
                    .where("associatedVehicle=" + vehicleId)
                    .orderBy("odo.date DESC");

            // Null or empty text adds no condition beyond the vehicle filter, which is how
            // getAll() lists every expense.
            if (!TextUtils.isEmpty(where)) {
                from.where(where);
            }

            expenses = from.execute();
        } else {
            expenses = new ArrayList<>(0);
        }

        return expenses;
    }

    @Override
    public List<Expense> getAll() {
        return getAllHelper(null);
    }

    @Override
    public long add(Expense item) {
        // The referenced rows are saved first (vehicle, photo, then cost), so each has an id
        // before the expense that points to it is written.
        item.getOdometerCost().getAssociatedVehicle().save();
        savePhoto(item.getOdometerCost().getPhoto());
        item.getOdometerCost().save();
        long id = item.save();
        onModelAdded(item);
        return id;
    }

    @Override
    public boolean remove(Expense item) {
        item.delete();
        // The cost is taken from the in-memory expense after its row is gone, so it can still be
        // deleted next.
        OdometerCost odometerCost = item.getOdometerCost();
        odometerCost.delete();
        onModelRemoved(item);
        return true;
    }

    @Override
    public boolean remove(long id) {
        remove(get(id));
        return true;
    }

    @Override
    public long update(Expense item) {
        long id = item.save();
        savePhoto(item.getOdometerCost().getPhoto());
        item.getOdometerCost().save();
        onModelUpdated(item);
        return id;
    }

    public Expense get(Long id) {
        return Expense.load(Expense.class, id);
    }
}
