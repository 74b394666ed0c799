/*
 * Singleton holder for RefuelingsDao, built on the application context with ProfilesManager and
 * ConsumptionDao injected. ConsumptionDao_ in turn asks for this DAO while it is being set up.
 * Because the instance is stored before init_, that call returns this object rather than starting
 * another build.
 */
package pl.rensavel.vehiculum.data.dao;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.util.ProfilesManager_;

public final class RefuelingsDao_
        extends RefuelingsDao
{


    private RefuelingsDao_(Context context_) {
        super();
        this.context_ = context_;
    }

    public static RefuelingsDao_ getInstance_(Context context_) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new RefuelingsDao_(context_.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        profilesManager = ProfilesManager_.getInstance_(context_);
        consumptionDao = ConsumptionDao_.getInstance_(context_);
    }

    private static RefuelingsDao_ instance_;
    private Context context_;

}
