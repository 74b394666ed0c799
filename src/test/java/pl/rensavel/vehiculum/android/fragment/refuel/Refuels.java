/*
 * Static helpers for the refuel screen tests, run under Robolectric. A test can store a vehicle
 * and make it the active one, store refuels through the app's DAO, and then drive the launched
 * activity with currentFragment, rowText and pickFirstItem. It calls idle after each action so
 * queued main-looper work has run before it asserts.
 */
package pl.rensavel.vehiculum.android.fragment.refuel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.activity.MainActivity_;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.RefuelingsDao_;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.refuel.GasStation;
import pl.rensavel.vehiculum.data.model.refuel.Refuel;
import pl.rensavel.vehiculum.data.model.refuel.RefuelType;
import pl.rensavel.vehiculum.util.ProfilesManager_;

/**
 * Input data for the refuel screens' tests, made through the app's own DAOs.
 */
public class Refuels {

    /**
     * Adds a vehicle with a 45 l tank and makes it the active one.
     */
    public static Vehicle addActiveVehicle(Context context) {
        Vehicle vehicle = ProfilesManager_.getInstance_(context).addNewVehicle(new Vehicle.Builder()
                .setMark("Skoda").setModel("Fabia").setEngine(1400).setTank(45).build());
        new Settings_(context).activeVehicle().put(vehicle.getId());
        return vehicle;
    }

    /**
     * Stores one refuel through the DAO and returns it. The price per unit is derived, so cost 100
     * and volume 20 give 5. A volume of 0 makes the float division yield Infinity or NaN rather
     * than throw.
     */
    public static Refuel add(Context context, long odometer, float cost, float volume, long date,
                             GasStation station, RefuelType type) {
        Refuel.Pojo pojo = Refuel.Pojo.createNew();
        pojo.cost.setOdometer(odometer);
        pojo.cost.setCost(cost);
        pojo.cost.setCostPerVolume(cost / volume);
        pojo.cost.setVolume(volume);
        pojo.date = date;
        pojo.gasStation = station;
        pojo.refuelType = type;
        Refuel refuel = Refuel.createNew();
        Refuel.update(refuel, pojo);
        RefuelingsDao_.getInstance_(context).add(refuel);
        return refuel;
    }

    /**
     * Taps the first item of a list dialog, as the long-press "delete" and the fab's "new refuel".
     */
    public static void pickFirstItem(MaterialDialog dialog) {
        ListView items = dialog.getListView();
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
    }

    /**
     * Reads the text of a view inside a laid-out row. The row index counts only the children the
     * RecyclerView currently has views for, so for an off-screen row getChildAt returns null and
     * the call fails here.
     */
    public static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * The fragment currently shown in the activity's container view.
     */
    public static Fragment currentFragment(MainActivity_ activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Runs every task queued on the main looper, so clicks and fragment transactions take effect
     * before the next assertion.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
