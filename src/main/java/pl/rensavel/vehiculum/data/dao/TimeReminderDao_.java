/*
 * Hands out one shared TimeReminderDao. It is created on the first request with the application
 * context and then wired with the ProfilesManager singleton.
 */
package pl.rensavel.vehiculum.data.dao;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.util.ProfilesManager_;

public final class TimeReminderDao_
    extends TimeReminderDao
{

    private Context context_;
    private static TimeReminderDao_ instance_;

    private TimeReminderDao_(Context context) {
        context_ = context;
    }

    /**
     * Builds the instance only on the first call, and later calls ignore their context argument.
     * The view-change notifier is cleared while the instance is built and put back afterwards.
     */
    public static TimeReminderDao_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new TimeReminderDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // The dependency comes from its own singleton accessor, created with the same application
        // context.
        profilesManager = ProfilesManager_.getInstance_(context_);
    }

}
