/*
 * Robolectric tests that drive the gas station list the way a user does. Each test starts the main
 * activity, opens the settings row, taps the gas stations button and takes the RecyclerView of the
 * screen that then fills the container. Actions go through the Screens helpers, which run the main
 * looper after each step, so assertions see the result of the queued work. Each check reads both
 * the GasStationDao_ contents and the row titles on screen. The steps cover adding from the
 * floating button, renaming by tap, refusing a blank name, deleting by long press and keeping a
 * station that a refuel still refers to.
 */
package pl.rensavel.vehiculum.android.fragment.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.answerNameDialog;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.chooseItem;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.click;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.context;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.idle;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.lastDialog;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.openRow;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.startMain;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.activity.MainActivity_;
import pl.rensavel.vehiculum.data.dao.GasStationDao_;
import pl.rensavel.vehiculum.data.dao.RefuelingsDao_;
import pl.rensavel.vehiculum.data.model.refuel.GasStation;
import pl.rensavel.vehiculum.data.model.refuel.Refuel;
import pl.rensavel.vehiculum.data.model.refuel.RefuelType;

/**
 * The gas station list opened from the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class GasStationsListFragmentTest {

    /**
     * Fetched again in setUp for each test, and read after every dialog answer to see what was
     * actually stored rather than only what the list shows.
     */
    private GasStationDao_ stationDao;

    @Before
    public void setUp() {
        // Each test begins with one stored vehicle that the settings mark as active.
        Screens.addActiveVehicle("Skoda", "Fabia");
        stationDao = GasStationDao_.getInstance_(context());
    }

    @Test
    public void fabAddsTapRenamesLongPressDeletes() {
        MainActivity_ activity = startMain();
        RecyclerView list = openList(activity);
        // No station is stored yet, so every row checked below comes from the dialogs this test
        // answers.
        assertEquals(0, list.getAdapter().getItemCount());

        activity.onFabClick();
        idle();
        assertEquals(context().getString(R.string.gas_stations_list_new_station_dialog_title),
                lastDialog().getTitleView().getText().toString());
        answerNameDialog("Orlen");
        // get(0) is the new station because it is the only one stored.
        assertEquals("Orlen", stationDao.getAll().get(0).getName());
        assertEquals("Orlen", rowTitle(list, 0));

        // an empty name keeps the old one
        list.getChildAt(0).performClick();
        idle();
        // A single space counts as an empty name: the toast is shown and the stored name stays
        // Orlen.
        answerNameDialog(" ");
        assertEquals(context().getString(R.string.gas_station_list_new_empty_name), ShadowToast.getTextOfLatestToast());
        assertEquals("Orlen", stationDao.getAll().get(0).getName());

        list.getChildAt(0).performClick();
        idle();
        answerNameDialog("Shell");
        assertEquals("Shell", stationDao.getAll().get(0).getName());
        assertEquals("Shell", rowTitle(list, 0));

        // The long press opens a list dialog whose item at position 0 is the delete choice;
        // afterwards both the DAO and the adapter must be empty.
        list.getChildAt(0).performLongClick();
        chooseItem(lastDialog(), 0);
        assertTrue(stationDao.getAll().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void stationInUseIsNotDeleted() {
        GasStation station = new GasStation();
        station.setName("Orlen");
        stationDao.add(station);
        // The refuel is built from a pojo applied with Refuel.update and points at the stored
        // station, which puts the station in use.
        Refuel refuel = Refuel.createNew();
        Refuel.Pojo pojo = Refuel.Pojo.createNew();
        pojo.cost.setOdometer(1000);
        pojo.cost.setCost(200f);
        pojo.cost.setVolume(40f);
        pojo.gasStation = station;
        pojo.refuelType = RefuelType.FULL;
        pojo.date = System.currentTimeMillis();
        Refuel.update(refuel, pojo);
        RefuelingsDao_.getInstance_(context()).add(refuel);
        MainActivity_ activity = startMain();
        RecyclerView list = openList(activity);

        list.getChildAt(0).performLongClick();
        chooseItem(lastDialog(), 0);

        // The toast text is compared as a literal rather than read from a resource.
        assertEquals("There is one or more refuelings with this station", ShadowToast.getTextOfLatestToast());
        // The refused delete leaves the one station in the DAO and its row on screen.
        assertEquals(1, stationDao.getAll().size());
        assertEquals("Orlen", rowTitle(list, 0));
    }

    private static RecyclerView openList(MainActivity_ activity) {
        // Row 9 is the Settings screen, whose button opens the list.
        openRow(activity, 9);
        return (RecyclerView) click(activity, R.id.bsSettingsGasStationsBtn).getView().findViewById(R.id.rvList);
    }

    private static String rowTitle(RecyclerView list, int row) {
        // Gas station rows use the same title view id as the reminder category rows.
        return ((TextView) list.getChildAt(row).findViewById(R.id.category_reminder_list_item_main_title)).getText().toString();
    }
}
