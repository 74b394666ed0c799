/*
 * Generated singleton subclass of ApplicationInfoUtil. The first getInstance_ call builds the only
 * instance with the application context and assigns its context field. Later calls return that
 * same instance regardless of the context they pass.
 */
package pl.rensavel.vehiculum.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ApplicationInfoUtil_
    extends ApplicationInfoUtil
{

    private Context context_;
    private static ApplicationInfoUtil_ instance_;

    public static ApplicationInfoUtil_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ApplicationInfoUtil_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private ApplicationInfoUtil_(Context context) {
        context_ = context;
    }

    private void init_() {
        context = context_;
    }

}
