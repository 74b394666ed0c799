/*
 * Reports whether the active network is connected. When there is no active network at all,
 * getActiveNetworkInfo returns null and the result is false.
 */
package pl.rensavel.vehiculum.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.SystemService;

@EBean
public class NetworkUtil {

    @SystemService
    ConnectivityManager connectivityManager;

    public boolean isConnected() {
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            Logger.l("Network info: " + networkInfo.toString());
        }
        return networkInfo != null && networkInfo.isConnected();
    }
}
