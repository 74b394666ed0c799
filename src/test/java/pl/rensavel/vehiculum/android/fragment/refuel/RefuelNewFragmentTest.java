/*
 * Robolectric tests for the form that creates or edits a refuel. The form is reached from the
 * dashboard fab, the refuel list's fab, a tapped list row, or the widget activity. Typing goes
 * through type(), and save() sends the done item to whatever fragment is current. The tests check
 * derived figures, validation toasts, the station spinner's add-new row, the date picker, photo
 * capture with a stubbed camera, and the confirmation shown on back. The activity field is shared,
 * so save, takePhoto and backIsAskedAndRefused only work after a test has assigned it, either
 * directly or through openNewFromList.
 */
package pl.rensavel.vehiculum.android.fragment.refuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.rensavel.vehiculum.android.fragment.refuel.Refuels.currentFragment;
import static pl.rensavel.vehiculum.android.fragment.refuel.Refuels.idle;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.marvinlabs.widget.floatinglabel.edittext.FloatingLabelEditText;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.MediaProvider;
import pl.rensavel.vehiculum.android.activity.MainActivity_;
import pl.rensavel.vehiculum.android.activity.WidgetActionActivity_;
import pl.rensavel.vehiculum.android.fragment.DashboardFragment_;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.ConsumptionDao_;
import pl.rensavel.vehiculum.data.dao.GasStationDao_;
import pl.rensavel.vehiculum.data.dao.RefuelingsDao_;
import pl.rensavel.vehiculum.data.model.refuel.GasStation;
import pl.rensavel.vehiculum.data.model.refuel.Refuel;
import pl.rensavel.vehiculum.data.model.refuel.RefuelType;

@RunWith(RobolectricTestRunner.class)
public class RefuelNewFragmentTest {

    private Context context;
    /**
     * Set by each test that uses the main activity, then read by the helpers.
     */
    private MainActivity_ activity;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Refuels.addActiveVehicle(context);
    }

    @Test
    public void dashboardFabOpensANewRefuelThatIsSavedWithItsWorkedOutVolume() {
        // The existing FULL refuel at 1000 km is what the new form prefills as its odometer.
        Refuels.add(context, 1000, 200f, 40f, System.currentTimeMillis(), null, RefuelType.FULL);
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        activity.onFabClick();
        // The dashboard fab first shows a choice dialog, and its first item leads to the
        // new-refuel form, as the title check confirms.
        Refuels.pickFirstItem((MaterialDialog) ShadowDialog.getLatestDialog());
        idle();
        View form = currentFragment(activity).getView();
        assertEquals(context.getString(R.string.activity_fillups_create_new_title), activity.getSupportActionBar().getTitle());
        assertEquals("1000", text(form, R.id.refuel_odometer));

        // The Full box is ticked before the figures, so the check below shows that working out the
        // volume does not clear it.
        form.findViewById(R.id.refuel_full_checkbox).performClick();
        type(form, R.id.refuel_odometer, "1400");
        type(form, R.id.refuel_gas_cost, "120");
        // A cost of 120 at a unit price of 6 gives a volume of 120 / 6 = 20.
        type(form, R.id.refuel_gas_cost_per_volume, "6");
        // Leaving the price field works out the volume and leaves the ticked Full box ticked.
        ((FloatingLabelEditText) form.findViewById(R.id.refuel_gas_cost_per_volume)).getInputWidget().requestFocus();
        ((FloatingLabelEditText) form.findViewById(R.id.refuel_odometer)).getInputWidget().requestFocus();
        assertEquals(20f, Float.parseFloat(text(form, R.id.refuel_gas_volume)), 0.001f);
        assertTrue(((CheckBox) form.findViewById(R.id.refuel_full_checkbox)).isChecked());
        save();

        assertEquals(context.getString(R.string.refuel_created_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(currentFragment(activity) instanceof DashboardFragment_);
        Refuel saved = RefuelingsDao_.getInstance_(context).getAll().get(0);
        assertEquals(1400, saved.getRefuelCost().getOdometer());
        assertEquals(120f, saved.getRefuelCost().getCost(), 0.001f);
        assertEquals(20f, saved.getRefuelCost().getVolume(), 0.001f);
        assertEquals(RefuelType.FULL, saved.getRefuelType());
        // The new FULL refuel at 1400 km and the earlier FULL one at 1000 km make one consumption
        // record.
        assertEquals(1, ConsumptionDao_.getInstance_(context).getAll().size());
        activity.onNavigationDrawerItemSelected(2);
        idle();
        RecyclerView list = (RecyclerView) currentFragment(activity).getView().findViewById(R.id.refuel_list);
        assertEquals("1400km", Refuels.rowText(list, 0, R.id.item_fillup_list_odometer));
        assertEquals("20.0l", Refuels.rowText(list, 0, R.id.item_fillup_list_volume));
    }

    @Test
    public void costIsWorkedOutWhenVolumeWasTypedLast() {
        View form = openNewFromList();
        type(form, R.id.refuel_gas_cost, "999");
        type(form, R.id.refuel_gas_cost_per_volume, "5.5");
        type(form, R.id.refuel_gas_volume, "40");
        save();

        assertEquals(220f, RefuelingsDao_.getInstance_(context).getAll().get(0).getRefuelCost().getCost(), 0.001f);
    }

    @Test
    public void saveWithARequiredFieldEmptyNamesItAndSavesNothing() {
        View form = openNewFromList();
        // With the odometer cleared and only a cost given, the toast names every field that is
        // still missing or wrong.
        type(form, R.id.refuel_odometer, "");
        type(form, R.id.refuel_gas_cost, "120");
        save();

        assertEquals("Correct: Odometer, Price per volume, Volume", ShadowToast.getTextOfLatestToast());
        // With the volume worked out from cost and price, the odometer is still named.
        type(form, R.id.refuel_gas_cost_per_volume, "6");
        // Volume is now worked out as 120 / 6 = 20, so only the odometer is still named.
        save();
        assertEquals("Correct: Odometer", ShadowToast.getTextOfLatestToast());
        assertEquals(0, RefuelingsDao_.getInstance_(context).getAll().size());
        // Nothing was saved and the form stays open.
        assertTrue(currentFragment(activity) instanceof RefuelNewFragment_);
    }

    @Test
    public void stationIsChosenOrAddedThroughTheAddNewRow() {
        GasStation orlen = new GasStation().setName("Orlen");
        GasStationDao_.getInstance_(context).add(orlen);
        View form = openNewFromList();
        fillFigures(form);
        Spinner stations = (Spinner) form.findViewById(R.id.refuel_gas_stations);
        // Position 1 is the one stored station. The last position is the add-new row used below.
        stations.setSelection(1);
        idle();
        save();
        assertEquals("Orlen", RefuelingsDao_.getInstance_(context).getAll().get(0).getGasStation().getName());

        // A second form from a fresh activity, with its own odometer of 500.
        form = openNewFromList();
        fillFigures(form);
        type(form, R.id.refuel_odometer, "500");
        stations = (Spinner) form.findViewById(R.id.refuel_gas_stations);
        // Selecting the last row opens a name dialog. The padded " Shell " is stored trimmed and
        // is selected for the refuel.
        stations.setSelection(stations.getCount() - 1);
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.gas_station_new_name)).setText(" Shell ");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        save();

        // The new station is stored alongside Orlen.
        assertEquals(2, GasStationDao_.getInstance_(context).getAll().size());
        assertEquals("Shell", RefuelingsDao_.getInstance_(context).getAll().get(0).getGasStation().getName());
    }

    @Test
    public void dateNoteAndPhotoAreSaved() {
        View form = openNewFromList();
        fillFigures(form);

        EditText date = ((FloatingLabelEditText) form.findViewById(R.id.refuel_date)).getInputWidget();
        // An ACTION_UP touch on the date field opens the date picker.
        date.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, Calendar.MARCH, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The field shows the chosen day as day/month/two-digit year.
        assertEquals("07/03/24", text(form, R.id.refuel_date));

        // The note field is only reachable after opening the extra options.
        form.findViewById(R.id.refuel_more_options).performClick();
        idle();
        type(form, R.id.refuel_gas_note, "motorway");
        takePhoto(form);
        save();

        Refuel saved = RefuelingsDao_.getInstance_(context).getAll().get(0);
        Calendar savedDate = Calendar.getInstance();
        savedDate.setTimeInMillis(saved.getRefuelCost().getDate());
        assertEquals(2024, savedDate.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, savedDate.get(Calendar.MONTH));
        assertEquals(7, savedDate.get(Calendar.DAY_OF_MONTH));
        assertEquals("motorway", saved.getRefuelCost().getNote());
        File photo = new File(saved.getRefuelCost().getPhoto().getPath());
        // The photo file lands in the public Pictures directory, which takePhoto creates
        // beforehand.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), photo.getParentFile());
        assertTrue(photo.exists());
    }

    @Test
    public void tappedRowIsEditedAndCancelWithChangesAsksFirst() {
        GasStation orlen = new GasStation().setName("Orlen");
        GasStationDao_.getInstance_(context).add(orlen);
        // A FULL refuel with a station, so the edit form is expected to prefill both the odometer
        // and the spinner.
        Refuels.add(context, 1000, 200f, 40f, System.currentTimeMillis(), orlen, RefuelType.FULL);
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        activity.onNavigationDrawerItemSelected(2);
        idle();
        RecyclerView list = (RecyclerView) currentFragment(activity).getView().findViewById(R.id.refuel_list);
        list.getChildAt(0).performClick();
        idle();
        View form = currentFragment(activity).getView();
        assertEquals(context.getString(R.string.activity_fillups_create_edit_title), activity.getSupportActionBar().getTitle());
        assertEquals("1000", text(form, R.id.refuel_odometer));
        assertEquals("Orlen", ((GasStation) ((Spinner) form.findViewById(R.id.refuel_gas_stations)).getSelectedItem()).getName());

        type(form, R.id.refuel_odometer, "1100");
        // Changing the odometer makes back ask first. Refusing keeps the form open and leaves the
        // stored record unchanged.
        backIsAskedAndRefused(R.string.fillup_edit_cancel_refuel);
        assertEquals(1000, RefuelingsDao_.getInstance_(context).getAll().get(0).getRefuelCost().getOdometer());

        save();

        // Saving an opened record updates it rather than adding a second one.
        assertEquals(context.getString(R.string.refuel_updated_ok), ShadowToast.getTextOfLatestToast());
        List<Refuel> refuels = RefuelingsDao_.getInstance_(context).getAll();
        assertEquals(1, refuels.size());
        assertEquals(1100, refuels.get(0).getRefuelCost().getOdometer());
    }

    @Test
    public void editOfTheFullTankAloneIsSaved() {
        Refuels.add(context, 1000, 200f, 40f, System.currentTimeMillis(), null, RefuelType.FULL);
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        activity.onNavigationDrawerItemSelected(2);
        idle();
        RecyclerView list = (RecyclerView) currentFragment(activity).getView().findViewById(R.id.refuel_list);
        list.getChildAt(0).performClick();
        idle();

        currentFragment(activity).getView().findViewById(R.id.refuel_full_checkbox).performClick();
        save();

        assertEquals(context.getString(R.string.refuel_updated_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(RefuelType.PARTIAL, RefuelingsDao_.getInstance_(context).getAll().get(0).getRefuelType());
    }

    @Test
    public void typedNewRefuelAsksBeforeBackAndAPhotoDeletedBeforeSavingIsNotKept() {
        View form = openNewFromList();
        // An untouched new form closes on back without asking, returning to the list.
        activity.onBackPressed();
        idle();
        assertTrue(currentFragment(activity) instanceof RefuelListFragment_);

        activity.onFabClick();
        idle();
        form = currentFragment(activity).getView();
        fillFigures(form);
        // Once figures are typed, back asks with the new-refuel question.
        backIsAskedAndRefused(R.string.refuel_edit_cancel_new_refuel);

        takePhoto(form);
        // Tapping the thumbnail asks to delete the photo. Confirming removes it, so the saved
        // refuel has no photo.
        form.findViewById(R.id.refuel_gas_photo_thumb).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        save();
        assertNull(RefuelingsDao_.getInstance_(context).getAll().get(0).getRefuelCost().getPhoto());
    }

    @Test
    public void withoutAnActiveVehicleTheWidgetFormStillWorksOutTheVolume() {
        // An id of -1 is stored as the active vehicle before the widget activity starts.
        new Settings_(context).activeVehicle().put(-1L);
        WidgetActionActivity_ widget = Robolectric.buildActivity(WidgetActionActivity_.class).setup().get();
        ((ViewGroup) widget.findViewById(R.id.activityWidgetActionContainer)).getChildAt(0).performClick();
        idle();
        View form = widget.getSupportFragmentManager().findFragmentById(R.id.activityWidgetActionFragmentContainer).getView();
        fillFigures(form);
        ((FloatingLabelEditText) form.findViewById(R.id.refuel_gas_cost_per_volume)).getInputWidget().requestFocus();
        ((FloatingLabelEditText) form.findViewById(R.id.refuel_odometer)).getInputWidget().requestFocus();
        assertEquals(20f, Float.parseFloat(text(form, R.id.refuel_gas_volume)), 0.001f);
    }

    /**
     * Presses back, checks that the dialog shows the given question, and answers no. The form must
     * still be current afterwards.
     */
    private void backIsAskedAndRefused(int question) {
        activity.onBackPressed();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals(context.getString(question), confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
        assertTrue(currentFragment(activity) instanceof RefuelNewFragment_);
    }

    /**
     * Creates the Pictures directory, registers a fake camera activity so the capture intent
     * resolves, and registers MediaProvider under the MediaStore authority. It then clicks the
     * photo button and takes the started capture intent. Finally it returns RESULT_OK with no data
     * to the activity, so the form must rely on its own capture target.
     */
    private void takePhoto(View form) {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        form.findViewById(R.id.refuel_gas_photo).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        idle();
    }

    /**
     * Assigns the shared activity, opens the refuel list and uses its fab. Each call starts a new
     * activity.
     */
    private View openNewFromList() {
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        activity.onNavigationDrawerItemSelected(2);
        idle();
        activity.onFabClick();
        idle();
        return currentFragment(activity).getView();
    }

    private void save() {
        Fragment form = currentFragment(activity);
        // The done item is handed straight to the current fragment, so this works for both new and
        // edit forms.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_fillup_create_new_done));
        idle();
    }

    /**
     * Cost and unit price only. The volume is left for the form to work out as 120 / 6 = 20.
     */
    private static void fillFigures(View form) {
        type(form, R.id.refuel_gas_cost, "120");
        type(form, R.id.refuel_gas_cost_per_volume, "6");
    }

    private static void type(View form, int id, String value) {
        ((FloatingLabelEditText) form.findViewById(id)).setInputWidgetText(value);
    }

    private static String text(View form, int id) {
        return ((FloatingLabelEditText) form.findViewById(id)).getInputWidgetText().toString();
    }
}
