/*
 * Singleton holder for ConsumptionDao. The first getInstance_ call builds it on the application
 * context and fills its three bean fields from their own singletons. The instance is stored before
 * init_ runs. So when RefuelingsDao_ asks back for this DAO during that setup, it gets the same
 * partly set-up object rather than building another one.
 */
package pl.rensavel.vehiculum.data.dao;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.util.ProfilesManager_;
import pl.rensavel.vehiculum.util.statistics.RefuelingStatisticsUtil_;

public final class ConsumptionDao_
        extends ConsumptionDao
{


    private ConsumptionDao_(Context context_) {
        super();
        this.context_ = context_;
    }

    public static ConsumptionDao_ getInstance_(Context context_) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ConsumptionDao_(context_.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        profilesManager = ProfilesManager_.getInstance_(context_);
        refuelingsDao = RefuelingsDao_.getInstance_(context_);
        refuelingStatisticsUtil = RefuelingStatisticsUtil_.getInstance_(context_);
    }

    private static ConsumptionDao_ instance_;
    private Context context_;

}
