/*
 * Static helpers shared by the settings and statistics screen tests. They store an active vehicle,
 * start the main activity, switch drawer rows, click views in the shown screen and answer
 * MaterialDialog dialogs. Each helper that acts on the screen ends with idle(), which runs the
 * tasks queued on the main looper, so fragment changes, dialogs and their callbacks have finished
 * before a test asserts. The screen a helper returns is looked up again in the container after the
 * action, since an action can replace the fragment shown.
 */
package pl.rensavel.vehiculum.android.fragment.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.activity.MainActivity_;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.util.ProfilesManager_;

/**
 * What the screen tests share: an active vehicle, the main activity, the screen in its container
 * and the dialogs a user answers.
 */
public final class Screens {

    private Screens() {
    }

    public static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    public static Vehicle addActiveVehicle(String mark, String model) {
        // The vehicle is stored first and its id is then written to the active-vehicle setting, so
        // the id is the one the stored vehicle received.
        Vehicle vehicle = ProfilesManager_.getInstance_(context()).addNewVehicle(new Vehicle.Builder()
                .setMark(mark).setModel(model).setEngine(1400).setTank(45).build());
        new Settings_(context()).activeVehicle().put(vehicle.getId());
        return vehicle;
    }

    public static MainActivity_ startMain() {
        // setup() takes the activity through its create, start and resume steps before the queued
        // work is run.
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Opens a drawer row (1..11) and returns the screen it shows.
     */
    public static Fragment openRow(MainActivity_ activity, int row) {
        activity.onNavigationDrawerItemSelected(row);
        idle();
        return current(activity);
    }

    public static Fragment click(MainActivity_ activity, int viewId) {
        // The view is found in the screen shown before the click, while the screen returned is the
        // one shown after it, which may be a different fragment.
        current(activity).getView().findViewById(viewId).performClick();
        idle();
        return current(activity);
    }

    public static Fragment current(MainActivity_ activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    public static MaterialDialog lastDialog() {
        // The cast throws ClassCastException if the latest dialog is not a MaterialDialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Types into the name field of the shown name dialog and presses its positive button.
     */
    public static void answerNameDialog(String name) {
        MaterialDialog dialog = lastDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.reminder_new_new_name)).setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    public static void chooseItem(MaterialDialog dialog, int position) {
        ListView items = dialog.getListView();
        // A row view is built from the adapter for the position, and the position is passed both
        // as the item position and as its id.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
