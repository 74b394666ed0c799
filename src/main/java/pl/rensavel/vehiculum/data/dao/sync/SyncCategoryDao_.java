package pl.rensavel.vehiculum.data.dao.sync;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SyncCategoryDao_
    extends SyncCategoryDao
{

    private Context context_;
    private static SyncCategoryDao_ instance_;

    private SyncCategoryDao_(Context context) {
        context_ = context;
    }

    /**
     * Builds the single instance on first call, on the application context. Later calls return it
     * whatever context they pass.
     */
    public static SyncCategoryDao_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SyncCategoryDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * SyncCategoryDao has no injected fields, so there is nothing to set.
     */
    private void init_() {
    }

}
