/*
 * Lazily creates the single BillingFlowHelper instance on first request and fills its injected
 * fields: preferences, context, and the Connection and PremiumUtil singletons. The application
 * context is stored instead of the caller's, so the instance is not tied to one activity. The
 * view-change notifier is cleared while the instance is built and restored afterwards.
 */
package pl.rensavel.vehiculum.util.billing.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.connection.Connection_;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.util.premium.PremiumUtil_;

public final class BillingFlowHelper_ extends BillingFlowHelper {

    private Context context_;

    private static BillingFlowHelper_ instance_;

    private BillingFlowHelper_(Context context) {
        context_ = context;
    }

    public static BillingFlowHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new BillingFlowHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        settings = new Settings_(context_);
        context = context_;
        connection = Connection_.getInstance_(context_);
        premiumUtil = PremiumUtil_.getInstance_(context_);
    }
}
