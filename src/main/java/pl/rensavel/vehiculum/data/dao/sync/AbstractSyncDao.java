/*
 * Base for the sync DAOs. Subclasses remove rows and upsert incoming items by matching the uuid
 * column rather than the local database id.
 */
package pl.rensavel.vehiculum.data.dao.sync;

import com.activeandroid.Model;
import com.activeandroid.query.Select;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public abstract class AbstractSyncDao<T extends Model> {

    public abstract boolean remove(T item);

    public abstract boolean remove(long modelId);

    public static <K extends Model> K getByUuid(Class<K> type, String uuid) {
        // The uuid is wrapped in percent signs for LIKE, so any row whose uuid contains the given
        // text matches. Only the first matching row is returned, and null is returned if none
        // matches.
        return new Select().from(type).where("uuid LIKE ?", "%" + uuid + "%").executeSingle();
    }

    public abstract T insertOrUpdate(T item);
}
