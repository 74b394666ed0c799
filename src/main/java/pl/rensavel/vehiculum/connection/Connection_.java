package pl.rensavel.vehiculum.connection;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.data.Settings_;

public final class Connection_
    extends Connection
{

    private Context context_;
    private static Connection_ instance_;

    private Connection_(Context context) {
        context_ = context;
    }

    /**
     * Lazy singleton bound to the application context, so it never holds on to an Activity. Only
     * the first call's context is used.
     */
    public static Connection_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new Connection_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Settings and the context are set before afterInject builds the API client.
     */
    private void init_() {
        settings = new Settings_(context_);
        context = context_;
        afterInject();
    }

}
