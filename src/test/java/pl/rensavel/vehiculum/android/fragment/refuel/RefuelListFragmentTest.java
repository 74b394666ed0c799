/*
 * Robolectric tests for the refuel list shown on drawer item 2. They cover the row figures and
 * their order, deleting a refuel by long press, the fuel-level indicator and the empty state.
 * setUp adds an active vehicle through Refuels. Each test seeds refuels with Refuels.add before
 * calling openList, because openList builds a new MainActivity that reads the stored data at that
 * moment. openList also asserts that the sort action is present, which only holds when refuels
 * exist.
 */
package pl.rensavel.vehiculum.android.fragment.refuel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static pl.rensavel.vehiculum.android.fragment.refuel.Refuels.currentFragment;
import static pl.rensavel.vehiculum.android.fragment.refuel.Refuels.idle;
import static pl.rensavel.vehiculum.android.fragment.refuel.Refuels.pickFirstItem;
import static pl.rensavel.vehiculum.android.fragment.refuel.Refuels.rowText;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.activity.MainActivity_;
import pl.rensavel.vehiculum.data.dao.ConsumptionDao_;
import pl.rensavel.vehiculum.data.dao.GasStationDao_;
import pl.rensavel.vehiculum.data.dao.RefuelingsDao_;
import pl.rensavel.vehiculum.data.model.refuel.GasStation;
import pl.rensavel.vehiculum.data.model.refuel.RefuelType;

@RunWith(RobolectricTestRunner.class)
public class RefuelListFragmentTest {

    private Context context;

    @Before
    public void setUp() {
        // All DAOs and the activity share this application context, so seeded data is visible to
        // the screen.
        context = RuntimeEnvironment.getApplication();
        Refuels.addActiveVehicle(context);
    }

    @Test
    public void rowsShowTheRefuelsFiguresHighestOdometerFirst() {
        GasStation station = new GasStation().setName("Orlen");
        // The station is stored before a refuel refers to it.
        GasStationDao_.getInstance_(context).add(station);
        // Arguments are odometer, cost, volume, date, station and type. Row 0 must be the 1500 km
        // refuel because the list puts the highest odometer first.
        Refuels.add(context, 1000, 200f, 40f, System.currentTimeMillis(), station, RefuelType.FULL);
        Refuels.add(context, 1500, 100f, 20f, System.currentTimeMillis(), null, RefuelType.PARTIAL);

        RecyclerView list = openList();

        assertEquals(2, list.getChildCount());
        assertEquals("1500km", rowText(list, 0, R.id.item_fillup_list_odometer));
        // A refuel with no station shows "-".
        assertEquals("-", rowText(list, 0, R.id.item_fillup_list_station));
        assertEquals("100", rowText(list, 0, R.id.item_fillup_list_cost));
        assertEquals("20.0l", rowText(list, 0, R.id.item_fillup_list_volume));
        // Unit price is cost over volume: 100 / 20 = 5.0.
        assertEquals("5.0/l", rowText(list, 0, R.id.item_fillup_list_cost_per_volume));
        // The Full marker is hidden for PARTIAL refuels and shown for FULL ones.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.item_fillup_list_full_tank).getVisibility());
        assertEquals("1000km", rowText(list, 1, R.id.item_fillup_list_odometer));
        assertEquals("Orlen", rowText(list, 1, R.id.item_fillup_list_station));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.item_fillup_list_full_tank).getVisibility());
    }

    @Test
    public void longPressDeletesTheRefuelAndRecomputesConsumption() {
        Refuels.add(context, 1000, 200f, 40f, System.currentTimeMillis(), null, RefuelType.FULL);
        Refuels.add(context, 1500, 150f, 30f, System.currentTimeMillis(), null, RefuelType.FULL);
        // Two FULL refuels yield one consumption record between them.
        assertEquals(1, ConsumptionDao_.getInstance_(context).getAll().size());
        RecyclerView list = openList();

        // Row 0 is the 1500 km refuel. Deleting it leaves one FULL refuel, so no consumption can
        // be derived and the record is dropped.
        list.getChildAt(0).performLongClick();
        pickFirstItem((MaterialDialog) ShadowDialog.getLatestDialog());
        idle();

        assertEquals(1, RefuelingsDao_.getInstance_(context).getAll().size());
        assertEquals(1000, RefuelingsDao_.getInstance_(context).getAll().get(0).getRefuelCost().getOdometer());
        assertEquals(0, ConsumptionDao_.getInstance_(context).getAll().size());
        // The list updates in place after the delete.
        assertEquals(1, list.getChildCount());
        assertEquals("1000km", rowText(list, 0, R.id.item_fillup_list_odometer));
    }

    @Test
    public void smallRefuelsLeaveTheTankIndicatorEmpty() {
        // 2 l and 1 l of the 45 l tank scale to less than the indicator's padding.
        Refuels.add(context, 1000, 10f, 2f, System.currentTimeMillis(), null, RefuelType.PARTIAL);
        Refuels.add(context, 1100, 5f, 1f, System.currentTimeMillis(), null, RefuelType.PARTIAL);
        RecyclerView list = openList();

        for (int row = 0; row < 2; row++) {
            View indicator = list.getChildAt(row).findViewById(R.id.item_fillup_list_fuel_level_indicator);
            // The row's layout height and its measured height both come out as 0.
            assertEquals(0, indicator.getLayoutParams().height);
            assertEquals(0, indicator.getHeight());
        }
    }

    @Test
    public void emptyListSaysSoAndOffersNoSorting() {
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Opened directly rather than through openList, since openList would fail its sort-action
        // check on an empty list.
        activity.onNavigationDrawerItemSelected(2);
        idle();

        View root = currentFragment(activity).getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.refuel_list_empty).getVisibility());
        assertEquals(context.getString(R.string.fillup_list_empty),
                ((TextView) root.findViewById(R.id.refuel_list_empty_message)).getText().toString());
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_actionbar);
        // With no refuels the toolbar menu has no sort action.
        assertNull(toolbar.getMenu().findItem(R.id.action_fillups_sort));
    }

    /**
     * Builds a fresh activity, opens the refuel list and checks the sort action is present. It
     * returns the list view of the current fragment.
     */
    private RecyclerView openList() {
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        activity.onNavigationDrawerItemSelected(2);
        idle();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_actionbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.action_fillups_sort));
        return (RecyclerView) currentFragment(activity).getView().findViewById(R.id.refuel_list);
    }
}
