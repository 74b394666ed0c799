/*
 * Upserts gas stations received by sync, matching local rows by uuid. A null station passes
 * through as null, so a refueling without a station can still be saved.
 */
package pl.rensavel.vehiculum.data.dao.sync;

import org.androidannotations.annotations.EBean;

import pl.rensavel.vehiculum.data.model.refuel.GasStation;

@EBean(scope = EBean.Scope.Singleton)
public class SyncGasStationDao extends AbstractSyncDao<GasStation> {
    @Override
    public boolean remove(GasStation item) {
        GasStation gasStation = getByUuid(GasStation.class, item.getUuid());
        boolean exists = gasStation != null;
        if (exists) {
            gasStation.delete();
        }
        return exists;
    }

    @Override
    public boolean remove(long id) {
        // Loads the station by id and then removes whichever row shares its uuid.
        return remove(getById(id));
    }

    @Override
    public GasStation insertOrUpdate(GasStation item) {
        return insertOrUpdateHelper(item);
    }

    public GasStation getById(long id) {
        return GasStation.load(GasStation.class, id);
    }

    public static GasStation insertOrUpdateHelper(GasStation item) {
        // A null station returns null, and the refueling helper stores that null as its station.
        if (item==null) {
            return null;
        }
        GasStation gasStation = getByUuid(GasStation.class ,item.getUuid());
        // With no uuid match the incoming object is saved as a new row; otherwise the local row
        // takes its name and uuid.
        if (gasStation == null) {
            gasStation = item;
        } else {
            gasStation.setName(item.getName());
            gasStation.setUuid(item.getUuid());
        }
        gasStation.save();
        return gasStation;
    }
}
