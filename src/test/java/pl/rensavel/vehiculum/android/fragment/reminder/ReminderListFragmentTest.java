/*
 * Robolectric tests of the reminder list reached from drawer row 3. setUp stores an active
 * vehicle, and each test then stores reminders, and sometimes a refuel, through the DAOs before
 * launch builds the activity. openList, text and isStruckThrough read the laid-out rows, and idle
 * runs queued main-looper work after each action. The tests check the section order, the greying
 * of reminders that are already due, editing by tap, and deletion of a reminder together with its
 * alarm by long press.
 */
package pl.rensavel.vehiculum.android.fragment.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.marvinlabs.widget.floatinglabel.edittext.FloatingLabelEditText;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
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
import pl.rensavel.vehiculum.util.ProfilesManager_;
import pl.rensavel.vehiculum.util.RemindersManager_;

/**
 * The tall 1200dp screen lets all six rows of the first test get views, since getChildAt only
 * reaches rows that are laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ReminderListFragmentTest {

    private Context context;
    /**
     * Set by launch and read by currentFragment and by the second openList call, so launch must
     * run first.
     */
    private MainActivity_ activity;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Vehicle vehicle = ProfilesManager_.getInstance_(context).addNewVehicle(new Vehicle.Builder()
                .setMark("Skoda").setModel("Fabia").setEngine(1400).setTank(45).build());
        new Settings_(context).activeVehicle().put(vehicle.getId());
    }

    @Test
    public void sectionsListOverdueRemindersLastAndGreyed() {
        addRefuel(5000);
        long now = System.currentTimeMillis();
        addTimeReminder(now - TimeUnit.DAYS.toMillis(1), "Insurance", null);
        addTimeReminder(now + TimeUnit.DAYS.toMillis(2), "Oil change", null);
        addOdometerReminder(4000, "Service");
        addOdometerReminder(8000, "Tire change");

        RecyclerView list = openList(launch());

        assertEquals(6, list.getChildCount());
        assertEquals(context.getString(R.string.reminder_time), text(list, 0, R.id.list_item_header_name));
        assertEquals("Oil change", text(list, 1, R.id.category_reminder_list_item_main_title));
        assertFalse(isStruckThrough(list, 1));
        assertEquals("Insurance", text(list, 2, R.id.category_reminder_list_item_main_title));
        assertTrue(isStruckThrough(list, 2));
        assertEquals(context.getString(R.string.reminder_odometer), text(list, 3, R.id.list_item_header_name));
        assertEquals("Tire change", text(list, 4, R.id.category_reminder_list_item_main_title));
        assertTrue(text(list, 4, R.id.reminder_list_item_main_subtitle).startsWith("8000"));
        assertFalse(isStruckThrough(list, 4));
        assertEquals("Service", text(list, 5, R.id.category_reminder_list_item_main_title));
        assertTrue(isStruckThrough(list, 5));
        assertEquals(View.GONE, currentFragment().getView().findViewById(R.id.reminderNoDataView).getVisibility());
    }

    @Test
    public void tapEditsAndLongPressDeletesWithItsAlarm() {
        TimeReminder reminder = addTimeReminder(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(3), "Insurance", "policy 42");
        RemindersManager_.getInstance_(context).enableReminder(reminder);
        RecyclerView list = openList(launch());

        list.getChildAt(1).performClick();
        idle();
        Fragment editor = currentFragment();
        assertTrue(editor instanceof ReminderNewFragment_);
        FloatingLabelEditText note = (FloatingLabelEditText) editor.getView().findViewById(R.id.reminder_new_time_nature_note);
        assertEquals("policy 42", note.getInputWidgetText().toString());
        assertFalse(editor.getView().findViewById(R.id.reminder_new_type).isEnabled());
        note.setInputWidgetText("policy 43");
        // The done menu item saves the edit. The note is read back from the DAO to prove it was
        // stored, not just shown.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_reminder_create_new_done));
        idle();
        assertEquals("policy 43", TimeReminderDao_.getInstance_(context).get(reminder.getId()).getNote());

        // The editor replaced the list in the container, so the list is opened again and the old
        // RecyclerView reference is replaced.
        list = openList(activity);
        assertTrue(list.getChildAt(1).performLongClick());
        // Item 0 of the long-press dialog is the delete action, and removing the reminder must
        // also leave no scheduled alarm.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        idle();

        assertTrue(TimeReminderDao_.getInstance_(context).getAll().isEmpty());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
        // The section header went with its last reminder.
        assertEquals(0, list.getChildCount());
        // With no reminders left, the no-data view is shown instead of the empty list.
        assertEquals(View.VISIBLE, currentFragment().getView().findViewById(R.id.reminderNoDataView).getVisibility());
    }

    /**
     * Builds MainActivity_ through its full start-up with setup and keeps it in the field for
     * currentFragment.
     */
    private MainActivity_ launch() {
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        return activity;
    }

    /**
     * Drawer item 3 opens the reminder list. idle lets the fragment transaction complete so that
     * getView is not null.
     */
    private RecyclerView openList(MainActivity_ activity) {
        activity.onNavigationDrawerItemSelected(3);
        idle();
        return (RecyclerView) currentFragment().getView().findViewById(R.id.reminders_list);
    }

    /**
     * Stores a refuel at this odometer reading, dated now, with cost 100 over 20 units so that the
     * stored price of 5 matches.
     */
    private void addRefuel(long odometer) {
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

    /**
     * Stores a time reminder under the category with this name and returns it, so a test can
     * enable it or read its id.
     */
    private TimeReminder addTimeReminder(long time, String category, String note) {
        TimeReminder reminder = TimeReminder.create(time, category(category), note, false);
        TimeReminderDao_.getInstance_(context).add(reminder);
        return reminder;
    }

    private void addOdometerReminder(long odometer, String category) {
        OdometerReminderDao_.getInstance_(context).add(OdometerReminder.create(odometer, null, category(category)));
    }

    /**
     * Looks a category up by its name column. The names used here are among the categories seeded
     * at first start.
     */
    private ReminderCategory category(String name) {
        return ReminderCategoryDao_.getInstance_(context).getByWhere("name", name);
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * A row counts as greyed out when the strike-through bit is set in its title's paint flags.
     */
    private static boolean isStruckThrough(RecyclerView list, int row) {
        TextView title = (TextView) list.getChildAt(row).findViewById(R.id.category_reminder_list_item_main_title);
        return (title.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
    }

    private Fragment currentFragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Runs the tasks queued on the main looper, where clicks and fragment changes are posted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
