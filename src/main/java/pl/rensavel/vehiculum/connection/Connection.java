package pl.rensavel.vehiculum.connection;

import android.content.Context;

import com.github.kubatatami.judonetworking.callbacks.DefaultCallback;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.data.Settings_;

/**
 * The app's one way to the sync server. The server's base URL is the string resource
 * sync_server_url unless the system property vehiculum.sync.url is set; it is read again for
 * every call, so the property can be changed while the app runs.
 */
@EBean(scope = EBean.Scope.Singleton)
public class Connection {

    public static final String SERVER_URL_PROPERTY = "vehiculum.sync.url";

    @RootContext
    Context context;
    @Pref
    Settings_ settings;

    private RemoteApi api;

    @AfterInject
    void afterInject() {
        api = new JsonRpcClient(this, settings);
    }

    /**
     * Built once; safe to use from any thread.
     */
    public RemoteApi getApi() {
        return api;
    }

    /**
     * Sends the current app token and account mail in the background. Whether it arrives is not
     * checked.
     */
    public void updateProfile() {
        api.updateProfile(UserProfile.create(context), new DefaultCallback<Result>());
    }

    String getServerUrl() {
        String url = System.getProperty(SERVER_URL_PROPERTY);
        return url != null ? url : context.getString(R.string.sync_server_url);
    }
}
