package pl.rensavel.vehiculum.data.dao.sync;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SyncTimeReminderDao_
    extends SyncTimeReminderDao
{

    private Context context_;
    private static SyncTimeReminderDao_ instance_;

    private SyncTimeReminderDao_(Context context) {
        context_ = context;
    }

    /**
     * Builds the single instance on first call, on the application context. Later calls return it
     * whatever context they pass.
     */
    public static SyncTimeReminderDao_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SyncTimeReminderDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * SyncTimeReminderDao has no injected fields, so there is nothing to set.
     */
    private void init_() {
    }

}
