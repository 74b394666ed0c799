/*
 * Lazily builds the one shared PremiumUtil on the application context and fills its preferences,
 * context and connection fields by hand.
 */
package pl.rensavel.vehiculum.util.premium;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.connection.Connection_;
import pl.rensavel.vehiculum.data.Settings_;

public final class PremiumUtil_
    extends PremiumUtil
{

    private static PremiumUtil_ instance_;
    private Context context_;

    private PremiumUtil_(Context context) {
        context_ = context;
    }

    public static PremiumUtil_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view notifier is set aside while the bean is built and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Holding the application context rather than the caller's activity keeps this
            // long-lived instance from pinning an activity.
            instance_ = new PremiumUtil_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        settings = new Settings_(context_);
        context = context_;
        connection = Connection_.getInstance_(context_);
    }

}
