package pl.rensavel.vehiculum.data.dao.sync;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SyncExpensesDao_
    extends SyncExpensesDao
{

    private Context context_;
    private static SyncExpensesDao_ instance_;

    private SyncExpensesDao_(Context context) {
        context_ = context;
    }

    /**
     * Builds the single instance on first call, on the application context. Later calls return it
     * whatever context they pass.
     */
    public static SyncExpensesDao_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SyncExpensesDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * SyncExpensesDao has no injected fields, so there is nothing to set.
     */
    private void init_() {
    }

}
