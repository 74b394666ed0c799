/*
 * On first run, stores a freshly generated UUID as the app token in preferences, then asks
 * Connection to update the profile. getAppToken reads that token back, or returns null if none was
 * ever stored.
 */
package pl.rensavel.vehiculum.util;

import android.content.Context;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

import pl.rensavel.vehiculum.connection.Connection;
import pl.rensavel.vehiculum.data.Settings_;

@EBean(scope = EBean.Scope.Singleton)
public class AppProfileManager {

    @Pref
    Settings_ settings;

    @Bean
    Connection connection;

    @RootContext
    Context context;

    public void handleFirstRun() {
        String appToken = UUIDManager.generateUuid();
        settings.appToken().put(appToken);

        // Runs after the put, so the new token is already in settings when updateProfile is
        // called.
        connection.updateProfile();
    }

    public String getAppToken() {
        return settings.appToken().getOr(null);
    }
}
