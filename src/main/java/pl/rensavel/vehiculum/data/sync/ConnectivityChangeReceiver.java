/*
 * Reacts to network connectivity broadcasts by asking the sync manager to try a sync, only for
 * premium users. The annotated method handles the connectivity action, while the overridden
 * onReceive only logs.
 */
package pl.rensavel.vehiculum.data.sync;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EReceiver;
import org.androidannotations.annotations.ReceiverAction;

import pl.rensavel.vehiculum.util.Logger;
import pl.rensavel.vehiculum.util.premium.PremiumUtil;

@EReceiver
public class ConnectivityChangeReceiver extends WakefulBroadcastReceiver {

    @Bean
    SyncManager syncManager;
    @Bean
    PremiumUtil premiumUtil;

    @ReceiverAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION)
    void connectivityChange (Context context) {
        Logger.l("ConnectivityChangeReceiver.connectivityChange()");

        // Non-premium users get no sync on reconnect. For premium users, trySyncData still checks
        // for a connection before it starts the service.
        if (premiumUtil.isPremium()){
            syncManager.trySyncData();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.l("ConnectivityChangeReceiver.onReceive()");
    }
}
