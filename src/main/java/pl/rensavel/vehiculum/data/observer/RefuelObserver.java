/*
 * Turns content change notifications into a broadcast: each onChange call sends an intent carrying
 * the odometer reminder action, so that the reminders receiver can refresh. The observer is a
 * singleton bean, and its context is injected rather than taken from the constructor.
 */
package pl.rensavel.vehiculum.data.observer;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import pl.rensavel.vehiculum.android.receiver.RemindersReceiver;
import pl.rensavel.vehiculum.data.dao.ConsumptionDao;
import pl.rensavel.vehiculum.data.dao.RefuelingsDao;
import pl.rensavel.vehiculum.util.Logger;

@EBean(scope = EBean.Scope.Singleton)
public class RefuelObserver extends ContentObserver {

	@Bean
	RefuelingsDao refuelingsDao;
	@Bean
	ConsumptionDao consumptionDao;
    @RootContext
    Context context;

    public RefuelObserver(Context applicationContext) {
        // Notifications are dispatched through a handler on the main looper, so onChange runs on
        // the main thread whichever thread changed the data.
        super(new Handler(Looper.getMainLooper()));
    }


    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);

        Logger.l("onChange: " + selfChange + ", uri: " + uri);

        Intent refreshOdometerReminderBroadcast = new Intent(RemindersReceiver.ODOMETER_REMINDER_ACTION);
        // The broadcast carries no extras, so only its action tells the receiver what to do.
        context.sendBroadcast(refreshOdometerReminderBroadcast);
    }
}
