/*
 * Base class for the entity DAOs. Subclasses implement the list, add, remove and update operations
 * and call the protected hooks after each change. Each hook first passes the entity to one
 * listener shared by every DAO, but only while notifications are on. It then refreshes both
 * home-screen widget types whatever the flag says. The listener and the flag are static, so
 * setting or disabling them anywhere affects all subclasses at once.
 */
package pl.rensavel.vehiculum.data.dao;

import android.text.TextUtils;

import java.util.List;

import org.androidannotations.annotations.EBean;

import pl.rensavel.vehiculum.android.VehiculumApplication;
import pl.rensavel.vehiculum.android.widget.WidgetBigProvider;
import pl.rensavel.vehiculum.android.widget.WidgetQuickActionProvider;
import pl.rensavel.vehiculum.data.model.other.Photo;
import pl.rensavel.vehiculum.data.sync.IOnEntityOperationsListener;
import pl.rensavel.vehiculum.util.WidgetUtil;

@EBean(scope = EBean.Scope.Singleton)
public abstract class AbstractDao<T> {

    /**
     * Static, so one listener serves every DAO. It stays null until setOperationsListener is
     * called, and the hooks skip it while it is null.
     */
    private static IOnEntityOperationsListener operationsListener;
    private static boolean shouldNotifyOperationsListener = true;

    public static void setOperationsListener(IOnEntityOperationsListener operationsListener) {
        AbstractDao.operationsListener = operationsListener;
    }

    public static void enableOperationsListener() {
        shouldNotifyOperationsListener = true;
    }

    /**
     * Turns off only the listener calls, since the hooks still refresh the widgets. It stays off
     * for every DAO until enableOperationsListener is called.
     */
    public static void disableOperationsListener() {
        shouldNotifyOperationsListener = false;
    }

    protected void onModelAdded(Object model) {
        if (shouldNotifyOperationsListener && operationsListener != null)
            operationsListener.onEntityAddedLocally(model);

        // Runs even when notifications are disabled or no listener is set.
        WidgetUtil.updateWidgets(VehiculumApplication.getInstance(),
                WidgetBigProvider.class, WidgetQuickActionProvider.class);
    }

    protected void onModelRemoved(Object model) {
        if (shouldNotifyOperationsListener && operationsListener != null)
            operationsListener.onEntityRemovedLocally(model);

        WidgetUtil.updateWidgets(VehiculumApplication.getInstance(),
                WidgetBigProvider.class, WidgetQuickActionProvider.class);
    }

    protected void onModelUpdated(Object model) {
        if (shouldNotifyOperationsListener && operationsListener != null)
            operationsListener.onEntityUpdatedLocally(model);

        WidgetUtil.updateWidgets(VehiculumApplication.getInstance(),
                WidgetBigProvider.class, WidgetQuickActionProvider.class);
    }

    /**
     * A photo is stored only when it has a non-empty path. Saved before the row that references
     * it, so that row gets its id.
     */
    protected static void savePhoto(Photo photo) {
        if (photo != null && !TextUtils.isEmpty(photo.getPath())) {
            photo.save();
        }
    }

    public abstract List<T> getAll();

    public abstract long add(T item);

    public abstract boolean remove(T item);

    public abstract boolean remove(long id);

    public abstract long update(T item);
}
