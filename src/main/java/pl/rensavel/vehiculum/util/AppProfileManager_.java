/*
 * Generated singleton subclass that creates one AppProfileManager bound to the application context
 * on first access. Before returning it, it gives the instance a new Settings_ preference wrapper
 * and the singleton Connection.
 */
package pl.rensavel.vehiculum.util;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.connection.Connection_;
import pl.rensavel.vehiculum.data.Settings_;

public final class AppProfileManager_
    extends AppProfileManager
{

    private Context context_;
    private static AppProfileManager_ instance_;

    public static AppProfileManager_ getInstance_(Context context) {
        // Later calls return the first instance, whatever context they pass.
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept, so the shared instance does not hold on to the
            // caller's context.
            instance_ = new AppProfileManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private AppProfileManager_(Context context) {
        context_ = context;
    }

    private void init_() {
        settings = new Settings_(context_);
        context = context_;
        connection = Connection_.getInstance_(context_);
    }

}
