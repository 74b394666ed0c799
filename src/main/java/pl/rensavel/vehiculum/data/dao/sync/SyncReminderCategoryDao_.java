package pl.rensavel.vehiculum.data.dao.sync;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SyncReminderCategoryDao_
    extends SyncReminderCategoryDao
{

    private Context context_;
    private static SyncReminderCategoryDao_ instance_;

    private SyncReminderCategoryDao_(Context context) {
        context_ = context;
    }

    /**
     * Builds the single instance on first call, on the application context. Later calls return it
     * whatever context they pass.
     */
    public static SyncReminderCategoryDao_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SyncReminderCategoryDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * SyncReminderCategoryDao has no injected fields, so there is nothing to set.
     */
    private void init_() {
    }

}
