/*
 * Drives the new-vehicle form under Robolectric and checks what reaches the profile store. A
 * complete form closes and appends a vehicle, which then shows in the vehicles list and in the
 * profile chooser. A form that lacks required fields shows a toast naming them and saves nothing.
 * A photo taken from the gallery or the camera is stored with the vehicle, or dropped when it is
 * deleted before saving. Each test builds the form activity, fills its floating-label inputs
 * through fill and field, and submits through save, which fires the done menu item and drains the
 * main looper so posted work finishes before the asserts.
 */
package pl.rensavel.vehiculum.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.click;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.context;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.idle;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.lastDialog;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.openRow;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.marvinlabs.widget.floatinglabel.edittext.FloatingLabelEditText;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.MediaProvider;
import pl.rensavel.vehiculum.android.fragment.settings.Screens;
import pl.rensavel.vehiculum.data.model.other.Photo;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.util.ProfilesManager_;

/**
 * The new-vehicle screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleNewActivityTest {

    @Test
    public void savedVehicleIsListedAndSelectable() {
        // The vehicle added first makes the saved one the second entry, so the index read below is
        // 1 and the expected counts are 2.
        Screens.addActiveVehicle("Skoda", "Fabia");
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class).setup();
        idle();
        // Row 9 and the vehicles button lead to the screen whose floating button starts the form;
        // the intent it starts is captured so the form is launched with the same intent the app
        // sends.
        openRow(main.get(), 9);
        click(main.get(), R.id.bsSettingsVehiclesBtn);
        main.get().onFabClick();
        idle();
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        // Main is paused and stopped as when another activity covers it, so restart and resume
        // later make it show the list again with the new vehicle.
        main.pause().stop();

        VehicleNewActivity_ form = Robolectric.buildActivity(VehicleNewActivity_.class, started).setup().get();
        idle();
        fill(form, "Toyota", "Yaris", "998", "42");
        // Name and year are set on top of the four inputs fill covers, to check that they are
        // stored too.
        field(form, R.id.vehicle_new_name).setInputWidgetText("Daily");
        field(form, R.id.vehicle_new_year).setInputWidgetText("2012");
        save(form);

        // A valid save finishes the form.
        assertTrue(form.isFinishing());
        List<Vehicle> vehicles = ProfilesManager_.getInstance_(context()).getVehicles();
        assertEquals(2, vehicles.size());
        Vehicle saved = vehicles.get(1);
        assertEquals("Toyota", saved.getMark());
        assertEquals("Yaris", saved.getModel());
        assertEquals("Daily", saved.getName());
        assertEquals(2012, saved.getYear());
        assertEquals(998f, saved.getEngine(), 0f);
        assertEquals(42f, saved.getTankCc(), 0f);
        // No photo was chosen, so none is stored.
        assertNull(saved.getPhoto());

        main.restart().resume();
        idle();
        RecyclerView list = Screens.current(main.get()).getView().findViewById(R.id.rvList);
        assertEquals(2, list.getChildCount());
        // The list row shows the given name rather than the mark and model.
        assertEquals("Daily", ((TextView) list.getChildAt(1).findViewById(R.id.ivVehicleListItemTitle)).getText().toString());

        // The profile chooser dialog lists every stored vehicle, again by name.
        main.get().onProfileClick();
        idle();
        ListView choices = lastDialog().getListView();
        assertEquals(2, choices.getAdapter().getCount());
        assertEquals("Daily", choices.getAdapter().getItem(1).toString());
    }

    @Test
    public void missingFieldsAreNamedAndNothingIsSaved() {
        VehicleNewActivity_ form = Robolectric.buildActivity(VehicleNewActivity_.class).setup().get();
        idle();

        // With everything empty, the toast names the four required inputs in form order; name and
        // year are not among them.
        save(form);
        assertEquals("Correct: mark, model, engine, tank", ShadowToast.getTextOfLatestToast());

        field(form, R.id.vehicle_new_mark).setInputWidgetText("Toyota");
        field(form, R.id.vehicle_new_tankcc).setInputWidgetText("42");
        // Filling mark and tank removes only those two from the message.
        save(form);
        assertEquals("Correct: model, engine", ShadowToast.getTextOfLatestToast());

        // Rejected saves leave the form open and the store empty.
        assertFalse(form.isFinishing());
        assertTrue(ProfilesManager_.getInstance_(context()).getVehicles().isEmpty());
    }

    @Test
    public void photoFromTheGalleryIsSavedWithTheVehicle() {
        VehicleNewActivity_ form = Robolectric.buildActivity(VehicleNewActivity_.class).setup().get();
        idle();

        form.findViewById(R.id.vehicle_new_take_photo).performClick();
        idle();
        // The photo button opens a chooser dialog; item 1 is the gallery choice, which starts an
        // ACTION_PICK for a result.
        assertEquals(context().getString(R.string.take_a_photo), lastDialog().getTitleView().getText().toString());
        Screens.chooseItem(lastDialog(), 1);
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The pick is answered with a content uri, as the gallery returns it; the form then swaps
        // the take-photo button for the delete button.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        idle();
        assertEquals(View.VISIBLE, form.findViewById(R.id.vehicle_new_take_photo_delete).getVisibility());
        assertEquals(View.INVISIBLE, form.findViewById(R.id.vehicle_new_take_photo).getVisibility());

        fill(form, "Toyota", "Yaris", "998", "42");
        save(form);

        Photo photo = ProfilesManager_.getInstance_(context()).getVehicles().get(0).getPhoto();
        assertEquals(picture.toString(), photo.getPath());
        // The stored path is the uri text, and the photo carries the special flag.
        assertTrue(photo.isSpecial());
    }

    @Test
    public void cameraPhotoCanBeDeletedBeforeSaving() {
        // Registering an activity for ACTION_IMAGE_CAPTURE gives the camera choice something to
        // start.
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(capture, camera);
        // the framework hands a file uri of a camera intent to the media provider first
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ActivityController<VehicleNewActivity_> controller = Robolectric.buildActivity(VehicleNewActivity_.class).setup();
        idle();

        controller.get().findViewById(R.id.vehicle_new_take_photo).performClick();
        idle();
        // Item 0 is the camera choice.
        Screens.chooseItem(lastDialog(), 0);
        ShadowActivity.IntentForResult shot = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // the camera writes into the file made for it, which is remembered while the camera runs
        File file = controller.get().photoFile.file;
        assertTrue(file.exists());
        // The form is recreated before the result comes back, as on a configuration change, so the
        // result must still reach the file made before recreation.
        VehicleNewActivity_ form = controller.recreate().get();
        idle();
        // The camera returns no data intent, so the form has to rely on the file it prepared.
        shadowOf(form).receiveResult(shot.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(View.VISIBLE, form.findViewById(R.id.vehicle_new_take_photo_delete).getVisibility());

        form.findViewById(R.id.vehicle_new_take_photo_delete).performClick();
        idle();
        // Deleting removes the file from disk and brings back the take-photo button.
        assertFalse(file.exists());
        assertEquals(View.VISIBLE, form.findViewById(R.id.vehicle_new_take_photo).getVisibility());
        assertEquals(View.INVISIBLE, form.findViewById(R.id.vehicle_new_take_photo_delete).getVisibility());

        fill(form, "Toyota", "Yaris", "998", "42");
        save(form);
        // The deleted photo is not stored with the vehicle.
        assertNull(ProfilesManager_.getInstance_(context()).getVehicles().get(0).getPhoto());
    }

    /**
     * Sets the four inputs the form requires.
     */
    private static void fill(Activity form, String mark, String model, String engine, String tank) {
        field(form, R.id.vehicle_new_mark).setInputWidgetText(mark);
        field(form, R.id.vehicle_new_model).setInputWidgetText(model);
        field(form, R.id.vehicle_new_enginecc).setInputWidgetText(engine);
        field(form, R.id.vehicle_new_tankcc).setInputWidgetText(tank);
    }

    /**
     * Looks up a form input; every id passed here is a floating-label field.
     */
    private static FloatingLabelEditText field(Activity form, int id) {
        return (FloatingLabelEditText) form.findViewById(id);
    }

    /**
     * Submits as the done menu action would, then runs the queued main-thread work.
     */
    private static void save(Activity form) {
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_profile_create_new_done));
        idle();
    }
}
