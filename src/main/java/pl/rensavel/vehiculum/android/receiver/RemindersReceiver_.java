/*
 * Fills RemindersReceiver's dependencies on every broadcast and routes the intent action to its
 * handler. onReceive keeps the context, creates the preferences and fetches each bean through
 * init_, and calls the parent's empty onReceive. Then it compares the action: the time action
 * reads the reminder id extra, the odometer action runs the odometer check, and any other action
 * is ignored.
 */
package pl.rensavel.vehiculum.android.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.OdometerReminderDao_;
import pl.rensavel.vehiculum.data.dao.TimeReminderDao_;
import pl.rensavel.vehiculum.util.GradientUtil_;
import pl.rensavel.vehiculum.util.NotificationUtil_;
import pl.rensavel.vehiculum.util.ProfilesManager_;
import pl.rensavel.vehiculum.util.RemindersManager_;

public final class RemindersReceiver_
    extends RemindersReceiver
{

    private Context context_;
    public final static String ACTION_REMINDER = "time_reminder_action";
    public final static String REMINDER_ID_EXTRA = "reminder_id";
    public final static String ACTION_ON_ODOMETER_REMINDER = "odometer_reminder_action";

    @Override
    public void onReceive(Context context, Intent intent) {
        context_ = context;
        // Must run before either handler, because the handlers use the dao, manager and util
        // fields set here.
        init_();
        super.onReceive(context, intent);
        String action = intent.getAction();
        intent.getScheme();
        if (ACTION_REMINDER .equals(action)) {
            // With no extras an empty Bundle is used, so the lookup below yields a null id instead
            // of throwing.
            Bundle extras_ = ((intent.getExtras() == null)?new Bundle():intent.getExtras());
            Long id = ((Long) extras_.getSerializable(REMINDER_ID_EXTRA));
            reminder(id, context);
        } else {
            if (ACTION_ON_ODOMETER_REMINDER .equals(action)) {
                onOdometerReminder(context);
            }
        }
    }

    private void init_() {
        settings = new Settings_(context_);
        timeReminderDao = TimeReminderDao_.getInstance_(context_);
        odometerReminderDao = OdometerReminderDao_.getInstance_(context_);
        profilesManager = ProfilesManager_.getInstance_(context_);
        remindersManager = RemindersManager_.getInstance_(context_);
        gradientUtil = GradientUtil_.getInstance_(context_);
        notificationUtil = NotificationUtil_.getInstance_(context_);
    }

}
