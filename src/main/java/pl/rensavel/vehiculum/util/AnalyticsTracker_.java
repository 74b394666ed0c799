/*
 * Generated singleton subclass that builds one AnalyticsTracker on the first getInstance_ call. It
 * binds the instance to the application context and wires in the singleton AppProfileManager and
 * ApplicationInfoUtil before returning it.
 */
package pl.rensavel.vehiculum.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AnalyticsTracker_
    extends AnalyticsTracker
{

    private Context context_;
    private static AnalyticsTracker_ instance_;

    public static AnalyticsTracker_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored rather than the caller's, so the long-lived
            // singleton does not keep an Activity alive.
            instance_ = new AnalyticsTracker_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private AnalyticsTracker_(Context context) {
        context_ = context;
    }

    private void init_() {
        mContext = context_;
        appProfileManager = AppProfileManager_.getInstance_(context_);
        applicationInfoUtil = ApplicationInfoUtil_.getInstance_(context_);
    }

}
