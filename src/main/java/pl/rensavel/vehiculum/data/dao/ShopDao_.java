package pl.rensavel.vehiculum.data.dao;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShopDao_
    extends ShopDao
{

    private Context context_;
    private static ShopDao_ instance_;

    private ShopDao_(Context context) {
        context_ = context;
    }

    /**
     * Builds the single instance on first call, on the application context. Later calls return it
     * whatever context they pass.
     */
    public static ShopDao_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ShopDao_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * ShopDao has no injected fields, so there is nothing to set.
     */
    private void init_() {
    }

}
