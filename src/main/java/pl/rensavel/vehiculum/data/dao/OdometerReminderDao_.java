/*
 * Singleton holder for OdometerReminderDao. The first getInstance_ call creates it on the
 * application context and injects the ProfilesManager singleton; later calls return that same
 * instance. The current view notifier is replaced with null while the bean is built and restored
 * afterwards.
 */
package pl.rensavel.vehiculum.data.dao;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.util.ProfilesManager_;

public final class OdometerReminderDao_
        extends OdometerReminderDao
{


    private OdometerReminderDao_(Context context_) {
        super();
        this.context_ = context_;
    }

    public static OdometerReminderDao_ getInstance_(Context context_) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new OdometerReminderDao_(context_.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private void init_() {
        profilesManager = ProfilesManager_.getInstance_(context_);
    }

    private static OdometerReminderDao_ instance_;
    private Context context_;

}
