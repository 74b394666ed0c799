/*
 * Checks the refuel list's filter screen end to end: the list is opened from the drawer, the
 * filter is started for a result from the list's sort action, spinners and date pickers are set,
 * and the chosen button's result is handed back to the main activity by hand, since Robolectric
 * does not deliver it. Refuels are seeded with distinct odometer readings and odometers() reads
 * the visible rows back as one string, so each check compares order and membership at once.
 * openFilter stores the started intent in a field that close needs, so the two calls must
 * alternate.
 */
package pl.rensavel.vehiculum.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.rensavel.vehiculum.android.fragment.refuel.Refuels.currentFragment;
import static pl.rensavel.vehiculum.android.fragment.refuel.Refuels.idle;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.fragment.refuel.Refuels;
import pl.rensavel.vehiculum.data.dao.GasStationDao_;
import pl.rensavel.vehiculum.data.dao.RefuelingsDao_;
import pl.rensavel.vehiculum.data.model.refuel.GasStation;
import pl.rensavel.vehiculum.data.model.refuel.RefuelType;

@RunWith(RobolectricTestRunner.class)
public class RefuelFilterActivityTest {

    /**
     * Positions in the sort spinner.
     */
    private static final int SORT_BY_DATE = 1;
    private static final int SORT_BY_COST = 2;
    private static final int SORT_BY_VOLUME = 3;

    private Context context;
    private MainActivity_ activity;
    private ShadowActivity.IntentForResult started;
    /**
     * Added first, in setUp; selecting station position 1 filters to its refuels in these tests.
     */
    private GasStation orlen;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Refuels.addActiveVehicle(context);
        orlen = new GasStation().setName("Orlen");
        GasStationDao_.getInstance_(context).add(orlen);
    }

    @Test
    public void okSortsByTheChosenFigureAndFiltersByTypeAndStation() {
        GasStation shell = new GasStation().setName("Shell");
        GasStationDao_.getInstance_(context).add(shell);
        long now = System.currentTimeMillis();
        Refuels.add(context, 1000, 200f, 30f, now, orlen, RefuelType.FULL);
        Refuels.add(context, 1500, 100f, 20f, now, shell, RefuelType.FULL);
        Refuels.add(context, 2000, 150f, 40f, now, orlen, RefuelType.FULL);
        // The full type drops the partial refuel at 2500 and the station drops 1500, leaving 1000
        // and 2000, whose two amounts rank them opposite ways (200 and 30 against 150 and 40), so
        // the cost and volume sorts must give opposite orders.
        Refuels.add(context, 2500, 300f, 45f, now, orlen, RefuelType.PARTIAL);
        openList();

        RefuelFilterActivity_ filter = openFilter();
        select(filter, R.id.refuel_list_filter_sort_spinner, SORT_BY_COST);
        select(filter, R.id.refuel_list_filter_refuel_type_spinner, RefuelType.FULL.ordinal());
        select(filter, R.id.refuel_list_filter_station_spinner, 1);
        close(filter, R.id.fillup_list_filter_ok);
        assertEquals("1000km 2000km", odometers());

        filter = openFilter();
        // Reopening shows the type and station chosen last time, carried over from the previous
        // filter.
        assertEquals(RefuelType.FULL.ordinal(), spinner(filter, R.id.refuel_list_filter_refuel_type_spinner).getSelectedItemPosition());
        assertEquals(1, spinner(filter, R.id.refuel_list_filter_station_spinner).getSelectedItemPosition());
        select(filter, R.id.refuel_list_filter_sort_spinner, SORT_BY_VOLUME);
        close(filter, R.id.fillup_list_filter_ok);
        // Only the sort changed; the same two rows come back in reverse.
        assertEquals("2000km 1000km", odometers());
    }

    @Test
    public void dateRangeKeepsItsWholeDaysAndAnEmptyResultSaysSo() {
        Refuels.add(context, 1000, 100f, 20f, millis(2024, Calendar.MARCH, 3, 10), orlen, RefuelType.FULL);
        Refuels.add(context, 1500, 100f, 20f, millis(2024, Calendar.MARCH, 6, 8), orlen, RefuelType.FULL);
        Refuels.add(context, 2000, 100f, 20f, millis(2024, Calendar.MARCH, 5, 20), orlen, RefuelType.FULL);
        // Day 3 at 10:00 and day 5 at 20:00 fall in the range picked below; day 2 at 23:00 and day
        // 6 at 08:00 fall just outside it.
        Refuels.add(context, 2500, 100f, 20f, millis(2024, Calendar.MARCH, 2, 23), orlen, RefuelType.FULL);
        openList();

        RefuelFilterActivity_ filter = openFilter();
        assertEquals("n/a", ((TextView) filter.findViewById(R.id.filter_date_start)).getText().toString());
        pickDate(filter, R.id.filter_date_start, 3);
        pickDate(filter, R.id.filter_date_end, 5);
        assertEquals("03/03/24", ((TextView) filter.findViewById(R.id.filter_date_start)).getText().toString());
        select(filter, R.id.refuel_list_filter_sort_spinner, SORT_BY_DATE);
        close(filter, R.id.fillup_list_filter_ok);
        // Day 5 at 20:00 is kept, so the end day counts whole; sorted by date the later refuel
        // comes first.
        assertEquals("2000km 1000km", odometers());

        filter = openFilter();
        assertEquals("05/03/24", ((TextView) filter.findViewById(R.id.filter_date_end)).getText().toString());
        pickDate(filter, R.id.filter_date_start, 10);
        pickDate(filter, R.id.filter_date_end, 12);
        // Days 10 to 12 hold no refuel.
        close(filter, R.id.fillup_list_filter_ok);

        View root = currentFragment(activity).getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.refuel_list_empty).getVisibility());
        assertEquals(context.getString(R.string.filter_no_results),
                ((TextView) root.findViewById(R.id.refuel_list_empty_message)).getText().toString());
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_actionbar);
        // The sort action stays in the toolbar with no results, so the filter can still be
        // changed.
        assertNotNull(toolbar.getMenu().findItem(R.id.action_fillups_sort));
    }

    @Test
    public void cancelKeepsTheFilterAndClearAllResetsIt() {
        GasStation shell = new GasStation().setName("Shell");
        GasStationDao_.getInstance_(context).add(shell);
        long now = System.currentTimeMillis();
        Refuels.add(context, 1000, 100f, 20f, now, orlen, RefuelType.FULL);
        Refuels.add(context, 1500, 100f, 20f, now, shell, RefuelType.FULL);
        Refuels.add(context, 2000, 100f, 20f, now, orlen, RefuelType.PARTIAL);
        openList();
        RefuelFilterActivity_ filter = openFilter();
        select(filter, R.id.refuel_list_filter_station_spinner, 1);
        close(filter, R.id.fillup_list_filter_ok);
        // Only the station is set, so the partial refuel stays and only the other station's row is
        // dropped.
        assertEquals("2000km 1000km", odometers());

        filter = openFilter();
        select(filter, R.id.refuel_list_filter_station_spinner, 0);
        // Cancel leaves the previous filter in force even though the spinner was changed.
        close(filter, R.id.fillup_list_filter_cancel);
        assertEquals("2000km 1000km", odometers());

        // a refuel deleted from the filtered list stays gone once the filter is cleared
        list().getChildAt(0).performLongClick();
        // The first item of the long-press dialog removes the top row, the 2000 km refuel, as the
        // count below shows.
        Refuels.pickFirstItem((MaterialDialog) ShadowDialog.getLatestDialog());
        idle();
        assertEquals(2, RefuelingsDao_.getInstance_(context).getAll().size());

        filter = openFilter();
        close(filter, R.id.fillup_list_filter_clear_all);
        assertEquals("1500km 1000km", odometers());
    }

    private void openList() {
        activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Drawer position 2 opens the refuel list.
        activity.onNavigationDrawerItemSelected(2);
        idle();
    }

    private RefuelFilterActivity_ openFilter() {
        // The list fragment's sort item starts the filter for a result; its intent is kept for
        // close.
        currentFragment(activity).onOptionsItemSelected(new RoboMenuItem(R.id.action_fillups_sort));
        started = shadowOf(activity).getNextStartedActivityForResult();
        // Built from the started intent, as the system would launch it.
        RefuelFilterActivity_ filter = Robolectric.buildActivity(RefuelFilterActivity_.class, started.intent).setup().get();
        idle();
        return filter;
    }

    private void close(RefuelFilterActivity_ filter, int buttonId) {
        filter.findViewById(buttonId).performClick();
        assertTrue(filter.isFinishing());
        // Robolectric does not pass a finished activity's result to its caller, so it is handed
        // over here with the code and data the filter set.
        shadowOf(activity).receiveResult(started.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        idle();
    }

    private static void select(RefuelFilterActivity_ filter, int spinnerId, int position) {
        spinner(filter, spinnerId).setSelection(position);
        // Idled so the spinner's selection callback runs before the next step.
        idle();
    }

    private static Spinner spinner(RefuelFilterActivity_ filter, int id) {
        return (Spinner) filter.findViewById(id);
    }

    private static void pickDate(RefuelFilterActivity_ filter, int id, int dayOfMarch2024) {
        filter.findViewById(id).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based; the year and month stay fixed and only the day varies.
        picker.updateDate(2024, Calendar.MARCH, dayOfMarch2024);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static long millis(int year, int month, int day, int hour) {
        // Local time, at the given hour with zero minutes.
        return new GregorianCalendar(year, month, day, hour, 0).getTimeInMillis();
    }

    private RecyclerView list() {
        return (RecyclerView) currentFragment(activity).getView().findViewById(R.id.refuel_list);
    }

    private String odometers() {
        RecyclerView list = list();
        StringBuilder result = new StringBuilder();
        // Reads only the rows the list has laid out as child views, in screen order, joined by
        // spaces.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (i > 0) {
                result.append(' ');
            }
            result.append(((TextView) list.getChildAt(i).findViewById(R.id.item_fillup_list_odometer)).getText());
        }
        return result.toString();
    }
}
