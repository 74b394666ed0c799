/*
 * Turns two reminder broadcasts into user notifications: a time broadcast carrying one reminder
 * id, and an odometer broadcast that checks stored odometer reminders against the active vehicle's
 * estimated odometer. The body of onReceive here is empty. RemindersReceiver_ fills the bean and
 * preference fields, then routes each action string to the matching annotated method. Both paths
 * build a RemindersManager.ReminderNotificationContent and pass it to
 * NotificationUtil.raiseNotification, once per matching reminder.
 */
package pl.rensavel.vehiculum.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EReceiver;
import org.androidannotations.annotations.ReceiverAction;
import org.androidannotations.annotations.sharedpreferences.Pref;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.OdometerReminderDao;
import pl.rensavel.vehiculum.data.dao.TimeReminderDao;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.reminder.OdometerReminder;
import pl.rensavel.vehiculum.data.model.reminder.TimeReminder;
import pl.rensavel.vehiculum.util.GradientUtil;
import pl.rensavel.vehiculum.util.Logger;
import pl.rensavel.vehiculum.util.NotificationUtil;
import pl.rensavel.vehiculum.util.ProfilesManager;
import pl.rensavel.vehiculum.util.RemindersManager;

@EReceiver
public class RemindersReceiver extends BroadcastReceiver
{
    /**
     * These values must stay equal to the action constants in RemindersReceiver_, which compares
     * the incoming intent action against them to pick a handler.
     */
    public static final String TIME_REMINDER_ACTION = "time_reminder_action";
    public static final String ODOMETER_REMINDER_ACTION = "odometer_reminder_action";

    /**
     * The sender must store the id as a Long serializable extra, because RemindersReceiver_ casts
     * it back to Long.
     */
    public static final String TIME_REMINDER_EXTRA_ID = "reminder_id";

    @Pref
    Settings_ settings;

    @Bean
    TimeReminderDao timeReminderDao;

    @Bean
    OdometerReminderDao odometerReminderDao;

    @Bean
    ProfilesManager profilesManager;

    @Bean
    RemindersManager remindersManager;

    @Bean
    GradientUtil gradientUtil;

    @Bean
    NotificationUtil notificationUtil;

    /**
     * Dispatch happens in RemindersReceiver_, which calls this method and then routes by action.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {

    }

    /**
     * Raises one notification for the time reminder whose id arrives in the intent extra, and none
     * when that reminder no longer exists. The id is null when the intent carries no such extra.
     */
    @ReceiverAction(TIME_REMINDER_ACTION)
    void reminder(@ReceiverAction.Extra(TIME_REMINDER_EXTRA_ID) Long id, Context context)
    {
        Logger.l("time_reminder_action, id: " + id);

        TimeReminder timeReminder = timeReminderDao.get(id);
        // Deleting a vehicle deletes its reminders but leaves their alarms set.
        if(timeReminder == null)
        {
            return;
        }
        RemindersManager.ReminderNotificationContent content = remindersManager.prepareTimeReminderForNotification(timeReminder);

        notificationUtil.raiseNotification(context, content);
    }

    @ReceiverAction(ODOMETER_REMINDER_ACTION)
    void onOdometerReminder(Context context)
    {
        Logger.l("odometer_reminder_action");
        checkOdometerReminders(context);
    }

    /**
     * A reminder notifies only while the estimate is strictly inside its window. For example,
     * reminder at 15000, pre-reminder 1000: start is 14000, so 14500 notifies, while 14000 or
     * 15000 do not. With no active vehicle nothing is checked.
     */
    private void checkOdometerReminders(Context context)
    {
        // raise a notification for every reminder whose odometer value is within the pre-reminder range
        Vehicle currentVehicle = profilesManager.getActiveVehicle();
        if(currentVehicle != null)
        {
            long probableOdometer = currentVehicle.getProbableOdometer();
            long odometerPreValue = settings.odometerPreReminder().get();
            // The list from getAll is not filtered by vehicle, so each stored reminder is tested
            // against the active vehicle's odometer.
            List<OdometerReminder> odometerReminderList = odometerReminderDao.getAll();
            for(OdometerReminder odometerReminder : odometerReminderList)
            {
                long odometerReminderValue = odometerReminder.getOdometer();
                long start = odometerReminderValue - odometerPreValue;
                if(!odometerReminder.isOld(probableOdometer)
                        && probableOdometer > start
                        && probableOdometer < odometerReminderValue)
                {
                    // odometer reminder notification
                    RemindersManager.ReminderNotificationContent content = new RemindersManager.ReminderNotificationContent();

                    content.title = context.getString(R.string.reminder_odometer_notification_title);
                    // Builds "<category> <coming label> <vehicle mark>" with single spaces between
                    // the parts.
                    String message = String.format("%s %s %s",
                            odometerReminder.getCategory().getName(),
                            context.getString(R.string.reminder_notification_coming_label),
                            currentVehicle.getMark());
                    content.message = message;
                    // The colour is chosen from where the estimate sits within the window before
                    // the reminder value.
                    content.iconColor = gradientUtil.getProgressColor(odometerReminder, probableOdometer, odometerPreValue);

                    notificationUtil.raiseNotification(context, content);
                }
            }
        }
    }

}
