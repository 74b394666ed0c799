/*
 * Stores the active vehicle's refuelings, each linked to a cost row that holds the odometer
 * reading and an optional photo. Every add, remove and update writes the linked rows and fires the
 * base hook. It then rebuilds all the vehicle's consumption rows through ConsumptionDao from a
 * fresh getAll, so consumption figures follow every change.
 */
package pl.rensavel.vehiculum.data.dao;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.refuel.Refuel;
import pl.rensavel.vehiculum.data.model.refuel.RefuelCost;
import pl.rensavel.vehiculum.util.ProfilesManager;

@EBean(scope = EBean.Scope.Singleton)
public class RefuelingsDao extends AbstractDao<Refuel> {

    private static final String ON_CLAUSE = "r.cost=rc.Id";
    private static final String REFUEL_ALIAS = "r";
    private static final String REFUEL_COST_ALIAS = "rc";
    private static final String ORDER_BY_CLAUSE = "rc.odometer DESC";
    /**
     * String.format fills this with the vehicle id, and %d accepts the Long that getId returns.
     */
    private static final String CURRENT_CAR_WHERE_CLAUSE = "r.associatedVehicle=%d";

    @Bean
    ProfilesManager profilesManager;

    @Bean
    ConsumptionDao consumptionDao;

    @Override
    public List<Refuel> getAll() {
        List<Refuel> result = new ArrayList<>();

        if (profilesManager.getActiveVehicle() != null) {
            String currentCarWhere = String.format(CURRENT_CAR_WHERE_CLAUSE,
                    profilesManager.getActiveVehicle().getId());

            // The vehicle filter sits in the inner join's ON clause, which drops the same rows a
            // WHERE would.
            result = new Select()
                    .from(Refuel.class).as(REFUEL_ALIAS)
                    .join(RefuelCost.class).as(REFUEL_COST_ALIAS)
                    .on(ON_CLAUSE)
                    .and(currentCarWhere)
                    .orderBy(ORDER_BY_CLAUSE)
                    .execute();
        }

        return result;
    }

    @Override
    public long add(Refuel item) {
        RefuelCost refuelCost = item.getRefuelCost();
        savePhoto(refuelCost.getPhoto());

        Vehicle activeVehicle = profilesManager.getActiveVehicle();

        // The cost and the refuel both get the active vehicle, replacing what the caller set;
        // getAll filters on the refuel's copy.
        refuelCost.setAssociatedVehicle(activeVehicle);
        refuelCost.save();

        item.setAssociatedVehicle(activeVehicle);
        long createdId = item.save();
        onModelAdded(item);

        // Runs after the save, so the new refuel is in the list the consumptions are rebuilt from.
        consumptionDao.updateConsumptions(getAll());

        return createdId;
    }

    @Override
    public boolean remove(Refuel item) {
        // Deletes the refuel row first, then the cost row that it references.
        item.delete();
        item.getRefuelCost().delete();
        onModelRemoved(item);

        consumptionDao.updateConsumptions(getAll());

        return true;
    }

    @Override
    public boolean remove(long id) {
        remove(Refuel.load(Refuel.class, id));
        return true;
    }

    @Override
    public long update(Refuel item) {
        if (item.getGasStation() != null) {
            item.getGasStation().save();
        }
        // Unlike add, this saves the photo whenever it is present, even with an empty path, and
        // leaves the vehicle as the item already holds it.
        if (item.getRefuelCost().getPhoto() != null) {
            item.getRefuelCost().getPhoto().save();
        }


        item.getRefuelCost().save();

        long updatedItemId = item.save();
        onModelUpdated(item);
        consumptionDao.updateConsumptions(getAll());
        return updatedItemId;
    }
}
