/*
 * Checks reminder notifications under Robolectric. Time reminders fire through an AlarmManager
 * alarm that the test sends by hand; odometer reminders fire when a refuel is stored or when the
 * pre-reminder distance is raised in settings. Every test begins in setUp with a Skoda Fabia as
 * the active vehicle. Posted notifications are read from the shadow NotificationManager through
 * their title and text extras. idle drains the main looper after each trigger so posting has
 * finished before the asserts run.
 */
package pl.rensavel.vehiculum.android.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.activity.MainActivity_;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.OdometerReminderDao_;
import pl.rensavel.vehiculum.data.dao.RefuelingsDao_;
import pl.rensavel.vehiculum.data.dao.ReminderCategoryDao_;
import pl.rensavel.vehiculum.data.dao.TimeReminderDao_;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.refuel.Refuel;
import pl.rensavel.vehiculum.data.model.reminder.OdometerReminder;
import pl.rensavel.vehiculum.data.model.reminder.ReminderCategory;
import pl.rensavel.vehiculum.data.model.reminder.TimeReminder;
import pl.rensavel.vehiculum.util.DateTimeUtil_;
import pl.rensavel.vehiculum.util.ProfilesManager_;
import pl.rensavel.vehiculum.util.RemindersManager_;

@RunWith(RobolectricTestRunner.class)
public class RemindersReceiverTest {

    private Context context;
    private Settings_ settings;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        settings = new Settings_(context);
        activate(addVehicle("Skoda", "Fabia"));
    }

    @Test
    public void timeAlarmNotifiesCategoryDateAndItsVehicle() throws Exception {
        long time = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(2);
        // create takes no vehicle. The expectations show the reminder is tied to the vehicle
        // active at that moment, the Skoda.
        TimeReminder reminder = TimeReminder.create(time, category("Insurance"), "policy 42", false);
        TimeReminderDao_.getInstance_(context).add(reminder);
        RemindersManager_.getInstance_(context).enableReminder(reminder);
        // Another vehicle is active when the alarm goes off.
        activate(addVehicle("Opel", "Astra"));

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm scheduled by enableReminder is fired at once by sending its PendingIntent,
        // rather than waiting two days.
        PendingIntent alarm = shadowOf(alarmManager).peekNextScheduledAlarm().operation;
        alarm.send();
        idle();

        List<Notification> notifications = notifications();
        assertEquals(1, notifications.size());
        String date = DateTimeUtil_.getInstance_(context).parseDateToReadableString(time);
        assertEquals("Insurance " + date, title(notifications.get(0)));
        // The text joins mark, model and the reminder's note with a comma. It names the reminder's
        // own vehicle, not the Opel that is active now.
        assertEquals("Skoda Fabia, policy 42", text(notifications.get(0)));
    }

    @Test
    public void alarmOfAReminderDeletedWithItsVehicleRaisesNothing() throws Exception {
        Vehicle vehicle = ProfilesManager_.getInstance_(context).getActiveVehicle();
        TimeReminder reminder = TimeReminder.create(System.currentTimeMillis() + 60000, category("Insurance"), null, false);
        TimeReminderDao_.getInstance_(context).add(reminder);
        RemindersManager_.getInstance_(context).enableReminder(reminder);
        // The alarm stays scheduled after the vehicle is deleted. Sending it checks that the
        // receiver posts nothing for the removed reminder.
        ProfilesManager_.getInstance_(context).deleteVehicle(vehicle.getId());

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarmManager).peekNextScheduledAlarm().operation.send();
        idle();
        assertEquals(0, notifications().size());
    }

    @Test
    public void refuelNotifiesEachOdometerReminderWithinThePreReminderDistance() {
        // With the refuel at 9500 and a 1000 pre-reminder: 9000 is behind; 10000 is 500 ahead and
        // 10400 is 900 ahead, so both are in range; 12000 is 2500 ahead and out of range.
        addOdometerReminder(9000, "Insurance");     // passed
        addOdometerReminder(10000, "Oil change");   // due
        addOdometerReminder(10400, "Service");      // due
        addOdometerReminder(12000, "Tire change");  // not yet within 1000

        addRefuel(9500);
        idle();

        List<String> texts = new ArrayList<>();
        for (Notification notification : notifications()) {
            assertEquals(context.getString(R.string.reminder_odometer_notification_title), title(notification));
            texts.add(text(notification));
        }
        // Sorting makes the check independent of the order in which notifications were posted.
        Collections.sort(texts);
        // Odometer notification texts name only the vehicle's mark.
        String coming = " " + context.getString(R.string.reminder_notification_coming_label) + " Skoda";
        assertEquals(2, texts.size());
        assertEquals("Oil change" + coming, texts.get(0));
        assertEquals("Service" + coming, texts.get(1));
    }

    @Test
    public void largerPreReminderInSettingsNotifiesAtOnce() {
        // 12000 is 2500 km ahead of the 9500 refuel, outside the default range, so nothing is
        // posted yet.
        addOdometerReminder(12000, "Tire change");
        addRefuel(9500);
        idle();
        assertEquals(0, notifications().size());

        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Item 9 opens the settings fragment. Its odometer pre-reminder button shows a number
        // dialog.
        activity.onNavigationDrawerItemSelected(9);
        idle();
        Fragment settingsFragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        settingsFragment.getView().findViewById(R.id.bsSettingsOdometerReminderBtn).performClick();
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.settings_number_input)).setText("3000");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();

        assertEquals(1, notifications().size());
    }

    private Vehicle addVehicle(String mark, String model) {
        return ProfilesManager_.getInstance_(context).addNewVehicle(new Vehicle.Builder()
                .setMark(mark).setModel(model).setEngine(1400).setTank(45).build());
    }

    /**
     * Changes the active vehicle only by writing its id to settings.
     */
    private void activate(Vehicle vehicle) {
        settings.activeVehicle().put(vehicle.getId());
    }

    /**
     * Categories are looked up by their name column, not created here.
     */
    private ReminderCategory category(String name) {
        return ReminderCategoryDao_.getInstance_(context).getByWhere("name", name);
    }

    private void addOdometerReminder(long odometer, String category) {
        OdometerReminderDao_.getInstance_(context).add(OdometerReminder.create(odometer, null, category(category)));
    }

    private void addRefuel(long odometer) {
        // The amounts agree with each other: 20 l at 5 per litre costs 100. Only the odometer
        // varies between calls. The DAO add is the only trigger the odometer tests use before
        // idling.
        Refuel.Pojo pojo = Refuel.Pojo.createNew();
        pojo.cost.setOdometer(odometer);
        pojo.cost.setCost(100f);
        pojo.cost.setVolume(20f);
        pojo.cost.setCostPerVolume(5f);
        pojo.date = System.currentTimeMillis();
        Refuel refuel = Refuel.createNew();
        Refuel.update(refuel, pojo);
        RefuelingsDao_.getInstance_(context).add(refuel);
    }

    private List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * String.valueOf turns a missing extra into the text null, so a missing title fails the assert
     * instead of throwing inside the helper.
     */
    private static String title(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
