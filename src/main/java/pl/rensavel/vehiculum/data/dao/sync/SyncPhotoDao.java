/*
 * Upserts photos received by sync, matching local rows by uuid, for the cost helpers that
 * reference them. Both remove methods return false without deleting anything.
 */
package pl.rensavel.vehiculum.data.dao.sync;

import org.androidannotations.annotations.EBean;

import pl.rensavel.vehiculum.data.model.other.Photo;

@EBean(scope = EBean.Scope.Singleton)
public class SyncPhotoDao extends AbstractSyncDao<Photo> {
    @Override
    public boolean remove(Photo item) {
        return false;
    }

    @Override
    public boolean remove(long id) {
        return false;
    }

    @Override
    public Photo insertOrUpdate(Photo item) {
        return insertOrUpdateHelper(item);
    }

    public static Photo insertOrUpdateHelper(Photo item) {
        // Null input returns null, so costs without a photo can still be synced.
        if (item==null) {
            return null;
        }
        Photo photo = getByUuid(Photo.class ,item.getUuid());
        if (photo == null) {
            photo = item;
        } else {
            photo.setPath(item.getPath());
            photo.setSpecial(item.isSpecial());
            photo.setUuid(item.getUuid());
        }
        photo.save();
        return photo;
    }
}
