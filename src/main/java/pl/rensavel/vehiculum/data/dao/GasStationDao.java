/*
 * Plain DAO for gas stations: each write saves or deletes the row and then fires the matching base
 * hook.
 */
package pl.rensavel.vehiculum.data.dao;

import com.activeandroid.query.Select;

import java.util.List;

import org.androidannotations.annotations.EBean;

import pl.rensavel.vehiculum.data.model.refuel.GasStation;

@EBean(scope = EBean.Scope.Singleton)
public class GasStationDao extends AbstractDao<GasStation> {

    @Override
    public List<GasStation> getAll() {
        // There is no ORDER BY, so stations come back in whatever order the database returns.
        return new Select().all().from(GasStation.class).execute();
    }

    @Override
    public long add(GasStation item) {
        long id = item.save();
        onModelAdded(item);
        return id;
    }

    @Override
    public boolean remove(GasStation item) {
        item.delete();
        onModelRemoved(item);
        return true;
    }

    @Override
    public boolean remove(long id) {
        // Returns true whenever the load and delete do not throw.
        remove(getById(id));
        return true;
    }

    @Override
    public long update(GasStation item) {
        long id = item.save();
        onModelUpdated(item);
        return id;
    }

    public GasStation getById(long id) {
        return GasStation.load(GasStation.class, id);
    }
}
