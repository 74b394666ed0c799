/*
 * Robolectric test of the vehicle list opened from the settings screen. It stores two vehicles,
 * one without a name and one with, opens the list and checks how each row titles its vehicle. It
 * then checks that tapping a row only shows a toast and that the floating button starts the
 * new-vehicle activity.
 */
package pl.rensavel.vehiculum.android.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.click;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.context;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.idle;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.openRow;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.startMain;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.activity.MainActivity_;
import pl.rensavel.vehiculum.android.activity.VehicleNewActivity_;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.util.ProfilesManager_;

/**
 * The vehicle list opened from the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class VehiclesListFragmentTest {

    @Test
    public void listsVehiclesAndItsFabOpensTheNewVehicleScreen() {
        // The first vehicle has no name and is the active one; the second has the name Daily.
        Screens.addActiveVehicle("Skoda", "Fabia");
        ProfilesManager_.getInstance_(context()).addNewVehicle(new Vehicle.Builder()
                .setName("Daily").setMark("Toyota").setModel("Yaris").setEngine(1000).setTank(42).build());
        MainActivity_ activity = startMain();
        openRow(activity, 9);
        RecyclerView list = click(activity, R.id.bsSettingsVehiclesBtn).getView().findViewById(R.id.rvList);

        // Both rows are laid out, so each can be reached with getChildAt.
        assertEquals(2, list.getChildCount());
        // Without a name, the row title is the mark and the subtitle is the model.
        assertEquals("Skoda", text(list.getChildAt(0), R.id.ivVehicleListItemTitle));
        assertEquals("Fabia", text(list.getChildAt(0), R.id.ivVehicleListItemSubTitle));
        // With a name, the title is the name and the subtitle joins mark and model with a space.
        assertEquals("Daily", text(list.getChildAt(1), R.id.ivVehicleListItemTitle));
        assertEquals("Toyota Yaris", text(list.getChildAt(1), R.id.ivVehicleListItemSubTitle));

        list.getChildAt(1).performClick();
        idle();
        // Tapping a row shows the vehicle_list_edit_message toast.
        assertEquals(context().getString(R.string.vehicle_list_edit_message), ShadowToast.getTextOfLatestToast());

        activity.onFabClick();
        idle();
        // The intent is taken from the activities this activity started, and its component must
        // name VehicleNewActivity_.
        assertEquals(VehicleNewActivity_.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
