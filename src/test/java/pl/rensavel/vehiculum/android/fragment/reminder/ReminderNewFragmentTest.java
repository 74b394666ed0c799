/*
 * Robolectric tests of the form that creates a reminder, opened from the reminder list's fab.
 * setUp stores an active vehicle, and openNewReminder launches the activity and opens the form.
 * Each test fills fields through the real pickers, spinners and dialogs before save taps the done
 * menu item. Toasts are the form's feedback, so the tests read the latest toast after every save
 * or pick, and idle follows each action so queued main-looper work has run before asserting.
 */
package pl.rensavel.vehiculum.android.fragment.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.marvinlabs.widget.floatinglabel.edittext.FloatingLabelEditText;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.activity.MainActivity_;
import pl.rensavel.vehiculum.android.fragment.DashboardFragment_;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.OdometerReminderDao_;
import pl.rensavel.vehiculum.data.dao.RefuelingsDao_;
import pl.rensavel.vehiculum.data.dao.ReminderCategoryDao_;
import pl.rensavel.vehiculum.data.dao.TimeReminderDao_;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.refuel.Refuel;
import pl.rensavel.vehiculum.data.model.reminder.OdometerReminder;
import pl.rensavel.vehiculum.data.model.reminder.TimeReminder;
import pl.rensavel.vehiculum.util.DateTimeUtil_;
import pl.rensavel.vehiculum.util.ProfilesManager_;

@RunWith(RobolectricTestRunner.class)
public class ReminderNewFragmentTest {

    private Context context;
    /**
     * Set by openNewReminder and read by currentFragment, so every test opens the form before
     * saving.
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
    public void timeReminderNeedsCategoryAndFutureDateAndIsSavedWithAlarm() {
        View form = openNewReminder();
        save();
        assertEquals(context.getString(R.string.input_values_correct), ShadowToast.getTextOfLatestToast());

        FloatingLabelEditText date = (FloatingLabelEditText) form.findViewById(R.id.reminder_new_time_nature_alarm_date);
        // Kept to prove that a rejected date leaves the field unchanged.
        String today = date.getInputWidgetText().toString();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(date, day);
        assertEquals(context.getString(R.string.date_should_be_in_the_future), ShadowToast.getTextOfLatestToast());
        assertEquals(today, date.getInputWidgetText().toString());

        // Moves from yesterday to three days ahead.
        day.add(Calendar.DAY_OF_MONTH, 4);
        pickDate(date, day);
        // The time field opens a TimePickerDialog on touch, like the date field.
        touch((FloatingLabelEditText) form.findViewById(R.id.reminder_new_time_nature_alarm_time));
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(9, 30);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        select(form, R.id.reminder_new_category_time, "Insurance");
        ((FloatingLabelEditText) form.findViewById(R.id.reminder_new_time_nature_note)).setInputWidgetText("policy 42");
        save();

        List<TimeReminder> saved = TimeReminderDao_.getInstance_(context).getAll();
        assertEquals(1, saved.size());
        TimeReminder reminder = saved.get(0);
        assertEquals("Insurance", reminder.getCategory().getName());
        assertEquals("policy 42", reminder.getNote());
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(reminder.getTime());
        // Compared field by field against the picked day and the 9:30 time rather than as one
        // millisecond value.
        assertEquals(day.get(Calendar.DAY_OF_YEAR), time.get(Calendar.DAY_OF_YEAR));
        assertEquals(9, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, time.get(Calendar.MINUTE));
        String readableDate = DateTimeUtil_.getInstance_(context).parseDateToReadableString(reminder.getTime());
        // The success toast carries the saved time in the app's readable date format.
        assertEquals(String.format(context.getString(R.string.reminder_created_ok), readableDate), ShadowToast.getTextOfLatestToast());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm fires exactly at the reminder's time.
        assertEquals(reminder.getTime(), shadowOf(alarmManager).peekNextScheduledAlarm().triggerAtTime);
        assertTrue(currentFragment() instanceof DashboardFragment_);
    }

    @Test
    public void addNewCategoryRefusesAnEmptyNameAndSelectsTheNewOne() {
        View form = openNewReminder();
        Spinner categories = (Spinner) form.findViewById(R.id.reminder_new_category_time);
        // Counted before the dialog so the test can show that a refused empty name adds nothing.
        int categoryCount = ReminderCategoryDao_.getInstance_(context).getAll().size();

        MaterialDialog dialog = openAddNewCategory(categories);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals(context.getString(R.string.category_cant_be_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, categories.getSelectedItemPosition());
        assertEquals(categoryCount, ReminderCategoryDao_.getInstance_(context).getAll().size());

        dialog = openAddNewCategory(categories);
        ((EditText) dialog.getCustomView().findViewById(R.id.reminder_new_new_name)).setText("Car wash");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // Saved only to read back which category the form had selected.
        save();

        // Listed first by name, not last: the new category is selected wherever it lands.
        assertEquals("Car wash", TimeReminderDao_.getInstance_(context).getAll().get(0).getCategory().getName());
    }

    @Test
    public void odometerReminderIsNotBelowTheProbableOdometer() {
        addRefuel(5000);
        View form = openNewReminder();
        select(form, R.id.reminder_new_type, context.getString(R.string.reminder_odometer));
        // Switching the type hides the time section and shows the odometer section.
        assertEquals(View.GONE, form.findViewById(R.id.reminder_new_time_type).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.reminder_new_odometer_type).getVisibility());
        FloatingLabelEditText odometer = (FloatingLabelEditText) form.findViewById(R.id.reminder_new_odometer_value);
        assertEquals("5000", odometer.getInputWidgetText().toString());
        select(form, R.id.reminder_new_category_odometer, "Service");

        odometer.setInputWidgetText("4999");
        save();
        assertEquals(context.getString(R.string.input_values_correct), ShadowToast.getTextOfLatestToast());
        assertTrue(OdometerReminderDao_.getInstance_(context).getAll().isEmpty());

        odometer.setInputWidgetText("6000");
        save();
        assertEquals(String.format(context.getString(R.string.reminder_created_ok), "6000"), ShadowToast.getTextOfLatestToast());
        OdometerReminder reminder = OdometerReminderDao_.getInstance_(context).getAll().get(0);
        assertEquals(6000, reminder.getOdometer());
        assertEquals("Service", reminder.getCategory().getName());
    }

    /**
     * Launches the activity, opens the reminder list from drawer row 3 and taps its fab, which
     * must show the new-reminder form. Returns that form's view.
     */
    private View openNewReminder() {
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        activity.onNavigationDrawerItemSelected(3);
        idle();
        activity.onFabClick();
        idle();
        assertTrue(currentFragment() instanceof ReminderNewFragment_);
        return currentFragment().getView();
    }

    /**
     * Takes the same path as the done menu item. idle lets the save and any fragment change
     * finish.
     */
    private void save() {
        currentFragment().onOptionsItemSelected(new RoboMenuItem(R.id.action_reminder_create_new_done));
        idle();
    }

    /**
     * Opens the field's DatePickerDialog by touch, sets the given day and confirms it. The form
     * then validates the date, as the first test shows.
     */
    private void pickDate(FloatingLabelEditText date, Calendar day) {
        touch(date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * An ACTION_UP touch at 0,0 on the inner EditText is what opens the field's picker. idle lets
     * the dialog show so that getLatestDialog finds it.
     */
    private static void touch(FloatingLabelEditText field) {
        long now = SystemClock.uptimeMillis();
        field.getInputWidget().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /**
     * Selects the spinner row that shows this text, as a tap in its drop-down does.
     */
    private static void select(View form, int spinnerId, String text) {
        Spinner spinner = (Spinner) form.findViewById(spinnerId);
        // Each row view is built from the adapter and its text1 compared, so the match is on the
        // shown text, not the position. If no row matches, the test fails.
        for (int i = 0; i < spinner.getCount(); i++) {
            View row = spinner.getAdapter().getView(i, null, spinner);
            if (text.equals(((TextView) row.findViewById(android.R.id.text1)).getText().toString())) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * The last category row is the add-new entry. Selecting it opens the dialog, which is returned
     * as the latest one shown.
     */
    private static MaterialDialog openAddNewCategory(Spinner categories) {
        categories.setSelection(categories.getCount() - 1);
        idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Stores a refuel at this odometer reading, dated now. Cost 100 over 20 units keeps the price
     * of 5 consistent.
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

    private Fragment currentFragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Runs queued main-looper tasks so clicks, picks and transactions take effect.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
