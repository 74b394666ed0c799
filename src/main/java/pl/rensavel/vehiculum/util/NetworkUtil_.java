/*
 * Creates a new NetworkUtil on every getInstance_ call and fills its ConnectivityManager from the
 * given Context. rebind swaps in another Context and fetches the manager again.
 */
package pl.rensavel.vehiculum.util;

import android.content.Context;
import android.net.ConnectivityManager;

public final class NetworkUtil_
    extends NetworkUtil
{

    private Context context_;

    private NetworkUtil_(Context context) {
        context_ = context;
        init_();
    }

    public static NetworkUtil_ getInstance_(Context context) {
        return new NetworkUtil_(context);
    }

    private void init_() {
        connectivityManager = ((ConnectivityManager) context_.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
