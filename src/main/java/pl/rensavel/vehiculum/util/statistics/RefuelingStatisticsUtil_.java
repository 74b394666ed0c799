/*
 * Holds one process-wide RefuelingStatisticsUtil. getInstance_ creates it lazily on the first
 * call, keeps the application context rather than the caller's, and wires in the settings and DAO
 * dependencies before returning it. During construction the view-change notifier is set to null
 * and restored afterwards.
 */
package pl.rensavel.vehiculum.util.statistics;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.GasStationDao_;
import pl.rensavel.vehiculum.data.dao.RefuelingsDao_;
import pl.rensavel.vehiculum.util.ProfilesManager_;
import pl.rensavel.vehiculum.util.SqlUtil_;

public final class RefuelingStatisticsUtil_
        extends RefuelingStatisticsUtil {

    private Context context_;

    private static RefuelingStatisticsUtil_ instance_;

    private RefuelingStatisticsUtil_(Context context) {
        context_ = context;
    }

    public static RefuelingStatisticsUtil_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new RefuelingStatisticsUtil_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Must run before any inherited method touches these fields, which is why getInstance_ calls
     * it straight after construction.
     */
    private void init_() {
        settings = new Settings_(context_);
        gasStationDao = GasStationDao_.getInstance_(context_);
        profilesManager = ProfilesManager_.getInstance_(context_);
        sqlUtil = SqlUtil_.getInstance_(context_);
        refuelingsDao = RefuelingsDao_.getInstance_(context_);
    }

}
