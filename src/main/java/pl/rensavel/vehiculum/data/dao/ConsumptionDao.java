/*
 * Keeps consumption rows for the active vehicle, one per pair of refuelings found by the
 * statistics helper. RefuelingsDao calls updateConsumptions after each change; it deletes the
 * vehicle's rows and rebuilds them in one transaction. getAll reads the rows back joined to their
 * refuel's cost, so they come out in ascending odometer order. Writes here call save directly and
 * skip the base hooks, so rebuilt rows reach neither the operations listener nor the widgets.
 */
package pl.rensavel.vehiculum.data.dao;

import android.support.v4.util.Pair;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.refuel.Consumption;
import pl.rensavel.vehiculum.data.model.refuel.Refuel;
import pl.rensavel.vehiculum.data.model.refuel.RefuelCost;
import pl.rensavel.vehiculum.util.ProfilesManager;
import pl.rensavel.vehiculum.util.statistics.RefuelingStatisticsUtil;

@EBean(scope = EBean.Scope.Singleton)
public class ConsumptionDao extends AbstractDao<Consumption> {

    @Bean
    ProfilesManager profilesManager;

    @Bean
    RefuelingsDao refuelingsDao;

    @Bean
    RefuelingStatisticsUtil refuelingStatisticsUtil;

    @Override
    public List<Consumption> getAll() {
        List<Consumption> result = new ArrayList<>();

        // With no active vehicle, the empty list is returned and no query runs.
        if (profilesManager.getActiveVehicle() != null) {
            result = new Select()
                    .from(Consumption.class).as("c")
                    .join(Refuel.class).as("r").on("c.refuel_first=r.Id")
                    .join(RefuelCost.class).as("rc").on("rc.Id=r.cost")
                    .orderBy("rc.odometer")
                    .where("c.vehicle=" + profilesManager.getActiveVehicle().getId())
                    .execute();
        }

        return result;
    }

    @Override
    public long add(Consumption item) {
        return item.save();
    }

    @Override
    public boolean remove(Consumption item) {
        return false;
    }

    @Override
    public boolean remove(long id) {
        return false;
    }

    @Override
    public long update(Consumption item) {
        return 0;
    }

    /**
     * Keeps the last count entries of the odometer-ascending list. With 10 rows and count = 3 it
     * returns subList(7, 10). If count exceeds the size, the whole list is returned. A negative
     * count makes subList throw.
     */
    public List<Consumption> getAll(int count) {
        List<Consumption> consumptions = getAll();

        int size = consumptions.size();
        // A count of 0 gives subList(size, size), which is empty. The result is a view backed by
        // the full list that getAll returned.
        if (size >= count) {
            consumptions = consumptions.subList(size - count, size);
        }

        return consumptions;
    }

    public void updateConsumptions(List<Refuel> refuelList) {
        Vehicle vehicle = profilesManager.getActiveVehicle();

        // Clears the active vehicle's consumption rows before the rebuild. This delete runs
        // outside the transaction below.
        if (vehicle != null) {
            new Delete().from(Consumption.class).where("vehicle=?", vehicle.getId()).execute();
        }

        // Pairs come from findPairs over the list exactly as passed in; RefuelingsDao passes its
        // list sorted by descending odometer.
        List<Pair<Refuel, Refuel>> refuelPairs = RefuelingStatisticsUtil.findPairs(refuelList);
        try {

            // All inserts go into one transaction. If create or add throws, endTransaction runs
            // without setTransactionSuccessful and the inserts are rolled back, while the delete
            // above is not undone.
            ActiveAndroid.beginTransaction();

            for (Pair<Refuel, Refuel> pair : refuelPairs) {
                Consumption consumption = Consumption.create(vehicle, pair.first, pair.second);
                add(consumption);
            }

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }

    }
}
