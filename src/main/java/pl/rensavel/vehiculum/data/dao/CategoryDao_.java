package pl.rensavel.vehiculum.data.dao;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CategoryDao_
    extends CategoryDao
{

    private Context context_;
    private static CategoryDao_ instance_;

    private CategoryDao_(Context context) {
        context_ = context;
    }

    /**
     * Builds the single instance on first call, on the application context. Later calls return it
     * whatever context they pass.
     */
    public static CategoryDao_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new CategoryDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * CategoryDao has no injected fields, so there is nothing to set.
     */
    private void init_() {
    }

}
