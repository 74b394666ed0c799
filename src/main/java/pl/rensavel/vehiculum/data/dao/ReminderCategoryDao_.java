package pl.rensavel.vehiculum.data.dao;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReminderCategoryDao_
    extends ReminderCategoryDao
{

    private Context context_;
    private static ReminderCategoryDao_ instance_;

    private ReminderCategoryDao_(Context context) {
        context_ = context;
    }

    /**
     * Builds the single instance on first call, on the application context. Later calls return it
     * whatever context they pass.
     */
    public static ReminderCategoryDao_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ReminderCategoryDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * ReminderCategoryDao has no injected fields, so there is nothing to set.
     */
    private void init_() {
    }

}
