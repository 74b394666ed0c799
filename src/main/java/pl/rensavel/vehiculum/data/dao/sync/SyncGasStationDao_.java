package pl.rensavel.vehiculum.data.dao.sync;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SyncGasStationDao_
    extends SyncGasStationDao
{

    private Context context_;
    private static SyncGasStationDao_ instance_;

    private SyncGasStationDao_(Context context) {
        context_ = context;
    }

    /**
     * Builds the single instance on first call, on the application context. Later calls return it
     * whatever context they pass.
     */
    public static SyncGasStationDao_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SyncGasStationDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * SyncGasStationDao has no injected fields, so there is nothing to set.
     */
    private void init_() {
    }

}
