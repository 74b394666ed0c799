package pl.rensavel.vehiculum.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SqlUtil_
    extends SqlUtil
{

    private Context context_;
    private static SqlUtil_ instance_;

    private SqlUtil_(Context context) {
        context_ = context;
    }

    /**
     * Builds the single instance on first call, on the application context. Later calls return it
     * whatever context they pass.
     */
    public static SqlUtil_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SqlUtil_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * SqlUtil has no injected fields, so there is nothing to set.
     */
    private void init_() {
    }

}
