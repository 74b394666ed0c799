/*
 * Keeps one ProfilesManager for the whole process, built over the application Context on the first
 * getInstance_ call. init_ creates the Settings_ preferences wrapper and obtains the shared
 * VehiclesDao_ instance before the manager is returned.
 */
package pl.rensavel.vehiculum.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.VehiclesDao_;

public final class ProfilesManager_
    extends ProfilesManager
{

    private static ProfilesManager_ instance_;
    private Context context_;

    private ProfilesManager_(Context context) {
        context_ = context;
    }

    public static ProfilesManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ProfilesManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        settings = new Settings_(context_);
        vehiclesDao = VehiclesDao_.getInstance_(context_);
    }

}
