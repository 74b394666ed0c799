/*
 * Keeps the premium flag in shared preferences and asks the server whether the current user's
 * account is premium. Turning premium on also switches sync on, clears any postponement and starts
 * a data download through the sync service. checkAccountFlow first stores the email locally and
 * for crash reports. It then sends a check whose callbacks report start, finish, result or error
 * to the listener, storing the server's answer through setPremium before passing it on. The bean
 * is a singleton whose preferences, connection and context are filled in by the generated
 * subclass.
 */
package pl.rensavel.vehiculum.util.premium;

import android.app.Activity;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.github.kubatatami.judonetworking.AsyncResult;
import com.github.kubatatami.judonetworking.CacheInfo;
import com.github.kubatatami.judonetworking.callbacks.DefaultCallback;
import com.github.kubatatami.judonetworking.exceptions.JudoException;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

import pl.rensavel.vehiculum.connection.AppVersionResult;
import pl.rensavel.vehiculum.connection.Connection;
import pl.rensavel.vehiculum.connection.UserProfile;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.sync.SyncService_;
import pl.rensavel.vehiculum.util.Logger;

@EBean(scope = EBean.Scope.Singleton)
public class PremiumUtil {
    @Pref
    Settings_ settings;
    @Bean
    Connection connection;
    @RootContext
    Context context;

    public void setPremium(boolean isPremium) {
        settings.isPremiumApp().put(isPremium);
        // Only a true value touches sync; switching premium off leaves the sync flags and any
        // running sync as they are.
        if (isPremium) {
            settings.isSyncEnabled().put(true);
            settings.isSyncPostponed().put(false);
            SyncService_.intent(context).downloadData().start();
        }
    }

    public boolean isPremium() {
        return settings.isPremiumApp().get();
    }

    public boolean isFree() {
        return !isPremium();
    }

    public void checkAccountFlow(Activity baseFragment, String email,
                                 IOnCheckAccountListener listener, boolean fromBuy) {
        saveEmail(email);
        // The result arrives through the callback below, so the listener is told about start,
        // success or error from these overrides, not from this method's return.
        connection.getApi().checkUserVersion(UserProfile.create(baseFragment), new DefaultCallback<AppVersionResult>() {
            @Override
            public void onStart(CacheInfo cacheInfo, AsyncResult asyncResult) {
                super.onStart(cacheInfo, asyncResult);
                listener.onCheckStart(fromBuy);
            }

            @Override
            public void onSuccess(AppVersionResult result) {
                super.onSuccess(result);
                // The listener hears onCheckFinish before the flag is stored, and
                // onCheckAccountListener only after setPremium has run, so by then it can read the
                // new state.
                listener.onCheckFinish(fromBuy);
                final boolean isPremium = result.isPremium;
                Logger.l("Version is: " + (isPremium ? "PREMIUM" : "FREE"));
                PremiumUtil.this.setPremium(isPremium);
                listener.onCheckAccountListener(isPremium, fromBuy);
            }

            @Override
            public void onError(JudoException e) {
                super.onError(e);
                // On failure the stored premium flag stays unchanged, though the email was already
                // saved before the request.
                listener.onCheckError(fromBuy);
            }
        });
    }

    public void enablePremium() {
        setPremium(true);
        settings.isSyncEnabled().put(true);
        settings.isSyncPostponed().put(false);
        SyncService_.intent(context).downloadData().start();
    }

    public interface IOnCheckAccountListener {
        void onCheckAccountListener(boolean isPremium, boolean fromBuy);

        void onCheckError(boolean fromBuy);

        void onCheckStart(boolean fromBuy);

        void onCheckFinish(boolean fromBuy);
    }

    private void saveEmail(String accountName) {
        settings.userMail().put(accountName);
        Crashlytics.setUserEmail(accountName);
    }
}
