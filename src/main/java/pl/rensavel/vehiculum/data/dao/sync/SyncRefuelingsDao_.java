/*
 * Hands out one shared SyncRefuelingsDao. It is created on the first request with the application
 * context and then wired with the ConsumptionDao and ProfilesManager singletons.
 */
package pl.rensavel.vehiculum.data.dao.sync;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.data.dao.ConsumptionDao_;
import pl.rensavel.vehiculum.util.ProfilesManager_;

public final class SyncRefuelingsDao_
    extends SyncRefuelingsDao
{

    private Context context_;
    private static SyncRefuelingsDao_ instance_;

    private SyncRefuelingsDao_(Context context) {
        context_ = context;
    }

    /**
     * Builds the instance only once, and later calls return it and ignore their context. The
     * view-change notifier is cleared while the instance is built and restored afterwards.
     */
    public static SyncRefuelingsDao_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SyncRefuelingsDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Each dependency comes from its own getInstance_ call with the same application context.
        consumptionDao = ConsumptionDao_.getInstance_(context_);
        profilesManager = ProfilesManager_.getInstance_(context_);
    }

}
