/*
 * Finds the gas station used for the most refuels of the active vehicle. It groups that vehicle's
 * refuels by station in SQL and loads the top row's station through the DAO. With no active
 * vehicle or no refuel that names a station, the result is null.
 */
package pl.rensavel.vehiculum.util.statistics;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import pl.rensavel.vehiculum.data.dao.GasStationDao;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.refuel.GasStation;
import pl.rensavel.vehiculum.data.model.refuel.Refuel;
import pl.rensavel.vehiculum.util.ProfilesManager;

@EBean(scope = EBean.Scope.Singleton)
public class GasStationsStatisticsUtil {
    @Bean
    ProfilesManager profilesManager;
    @Bean
    GasStationDao gasStationDao;

    public GasStation getMostVisitedStation() {

        Vehicle vehicle = profilesManager.getActiveVehicle();
        GasStation gasStation = null;
        if (vehicle != null) {
            String where = "associatedVehicle" + "=" + vehicle.getId() + " AND " + "gasStation" + " IS NOT NULL";


            // Rows are counted per station and sorted by count descending, so the first row is the
            // most frequent; ties come back in whatever order the database gives.
            String statement = new Select("gasStation", "count() as ile")
                    .from(Refuel.class)
                    .where(where)
                    .groupBy("gasStation")
                    .orderBy("ile DESC")
                    .toSql();
            Cursor cursor = ActiveAndroid.getDatabase().rawQuery(statement, null);
            if (cursor.moveToNext()) {
                long id = cursor.getLong(0);

                gasStation = gasStationDao.getById(id);

            }
            cursor.close();
        }

        return gasStation;
    }
}
