package pl.rensavel.vehiculum.data.dao;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GasStationDao_
    extends GasStationDao
{

    private Context context_;
    private static GasStationDao_ instance_;

    private GasStationDao_(Context context) {
        context_ = context;
    }

    /**
     * Builds the single instance on first call, on the application context. Later calls return it
     * whatever context they pass.
     */
    public static GasStationDao_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new GasStationDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * GasStationDao has no injected fields, so there is nothing to set.
     */
    private void init_() {
    }

}
