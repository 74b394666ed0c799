/*
 * Lazily creates the one shared GasStationsStatisticsUtil on the application context and wires its
 * DAO and profile manager by hand.
 */
package pl.rensavel.vehiculum.util.statistics;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.data.dao.GasStationDao_;
import pl.rensavel.vehiculum.util.ProfilesManager_;

public final class GasStationsStatisticsUtil_
    extends GasStationsStatisticsUtil
{

    private static GasStationsStatisticsUtil_ instance_;
    private Context context_;

    private GasStationsStatisticsUtil_(Context context) {
        context_ = context;
    }

    public static GasStationsStatisticsUtil_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view notifier is set aside while the bean is built and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new GasStationsStatisticsUtil_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Both dependencies come from their own getInstance_ accessors with the same application
        // context.
        gasStationDao = GasStationDao_.getInstance_(context_);
        profilesManager = ProfilesManager_.getInstance_(context_);
    }

}
