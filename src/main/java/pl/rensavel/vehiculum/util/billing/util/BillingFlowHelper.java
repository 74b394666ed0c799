/*
 * Keeps the state of an upgrade purchase in Settings_ preferences so it survives restarts: whether
 * consumption was requested, the purchase JSON and signature, whether consumption succeeded and
 * whether the server upgrade failed. repeatUpgradeRequestIfNeeded sends the stored JSON and
 * signature with the user's profile to the server and turns premium on when the server answers
 * true. saveConsumeRequestedPurchase has to run first, or the request carries whatever the two
 * preference fields held before. The injected fields are filled by the generated singleton
 * subclass.
 */
package pl.rensavel.vehiculum.util.billing.util;

import android.content.Context;

import com.github.kubatatami.judonetworking.callbacks.DefaultCallback;
import com.github.kubatatami.judonetworking.exceptions.JudoException;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

import pl.rensavel.vehiculum.connection.Connection;
import pl.rensavel.vehiculum.connection.Result;
import pl.rensavel.vehiculum.connection.UpgradeRequest;
import pl.rensavel.vehiculum.connection.UserProfile;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.util.premium.PremiumUtil;

@EBean(scope = EBean.Scope.Singleton)
public class BillingFlowHelper {

    @Bean
    Connection connection;

    @Pref
    Settings_ settings;

    @Bean
    PremiumUtil premiumUtil;

    @RootContext
    Context context;

    public void wasConsumeRequested(boolean wasConsumeRequested) {
        settings.isConsumeRequested().put(wasConsumeRequested);
    }

    public boolean wasConsumeRequested() {
        return settings.isConsumeRequested().get();
    }

    public void saveConsumeRequestedPurchase(Purchase purchase) {
        settings.upgradePurchaseData().put(purchase.getOriginalJson());
        settings.upgradePurchaseSignature().put(purchase.getSignature());
    }

    public void setConsumedResult(boolean isConsumed) {
        settings.isConsumed().put(isConsumed);
    }

    public boolean isConsumedSuccesfuly() {
        return settings.isConsumed().get();
    }

    public void setProblemsWithServerRequestUpgrade(boolean isErrorDuringServerUpgrade) {
        settings.isErrorDuringUpgradingOnTheServer().put(isErrorDuringServerUpgrade);
    }

    public boolean wasErrorDuringUpgradeOnTheServer() {
        return settings.isErrorDuringUpgradingOnTheServer().get();
    }

    /**
     * Sends the request on every call; it does not read any of the stored flags itself.
     */
    public void repeatUpgradeRequestIfNeeded() {
        connection.getApi().requestUpgrade(
                        UpgradeRequest.create(
                                UserProfile.create(context),
                                settings.upgradePurchaseData().get(),
                                settings.upgradePurchaseSignature().get()),
                new DefaultCallback<Result>() {
                    @Override
                    public void onSuccess(Result result) {
                        // Premium is enabled only on a true result; any other answer, or a network
                        // error, leaves it unchanged, and the base callback still runs in both
                        // paths.
                        if (result.result == true) {
                            premiumUtil.enablePremium();
                        }
                        super.onSuccess(result);
                    }

                    @Override
                    public void onError(JudoException e) {
                        super.onError(e);
                    }
                });
    }


}
