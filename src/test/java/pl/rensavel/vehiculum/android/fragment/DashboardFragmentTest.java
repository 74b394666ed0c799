/*
 * Checks the dashboard that the main activity shows, across its states. With no vehicle, a
 * first-run card leads to the new-vehicle form. With a vehicle, a cloud sync card leads to billing
 * or can be dismissed. With data, the consumption and expenses cards show figures and drawn
 * graphs. Data is seeded through Screens and StatisticsTestData before startMain so the cards are
 * built from it. Graphs are checked by drawing views onto a Canvas and reading the calls that
 * Robolectric's ShadowCanvas recorded. The last test walks the floating button's dialog through
 * all four new-entry screens and back.
 */
package pl.rensavel.vehiculum.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.addActiveVehicle;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.chooseItem;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.context;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.current;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.idle;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.lastDialog;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.openRow;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.startMain;
import static pl.rensavel.vehiculum.android.fragment.statistics.StatisticsTestData.DAY;
import static pl.rensavel.vehiculum.android.fragment.statistics.StatisticsTestData.addExpense;
import static pl.rensavel.vehiculum.android.fragment.statistics.StatisticsTestData.addRefuel;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.activity.BillingActivity_;
import pl.rensavel.vehiculum.android.activity.MainActivity_;
import pl.rensavel.vehiculum.android.activity.VehicleNewActivity_;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.model.expense.ExpenseType;

@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {

    @Test
    public void withoutVehicleShowsFirstRunCardWhoseButtonAddsOne() {
        MainActivity_ activity = startMain();
        assertEquals(context().getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, visibility(activity, R.id.cvFirstRunCard));
        assertEquals(View.GONE, visibility(activity, R.id.dashboardConsumptionCard));
        assertEquals(View.GONE, visibility(activity, R.id.dashboardExpensesCard));
        // With no vehicle the floating button is hidden as well.
        assertFalse(((FloatingActionButton) activity.findViewById(R.id.fab)).isVisible());

        // The first-run button starts the new-vehicle form.
        click(activity, R.id.flFirstRunAddVehicle);
        assertEquals(VehicleNewActivity_.class.getName(), nextStarted(activity));
    }

    @Test
    public void cloudCardConnectsOrIsPostponed() {
        addActiveVehicle("Fiat", "Panda");
        MainActivity_ activity = startMain();
        assertEquals(View.VISIBLE, visibility(activity, R.id.cvFirstRunCloudSyncCard));
        assertEquals(View.GONE, visibility(activity, R.id.dashboardNoDataView));

        click(activity, R.id.dashboardFirstRunCloudSyncConnect);
        assertEquals(BillingActivity_.class.getName(), nextStarted(activity));

        // Not now stores the postponed flag and swaps the card for the no-data view.
        click(activity, R.id.dashboardFirstRunCloudSyncNotNow);
        assertTrue(new Settings_(context()).isSyncPostponed().get());
        assertEquals(View.GONE, visibility(activity, R.id.cvFirstRunCloudSyncCard));
        assertEquals(View.VISIBLE, visibility(activity, R.id.dashboardNoDataView));
    }

    @Test
    public void consumptionCardShowsMinAvgMaxAndTheLastRefuelsGraph() {
        addActiveVehicle("Fiat", "Panda");
        long now = System.currentTimeMillis();
        // Full refuels of 40, 45 and 36 l after 500, 900 and 300 km: 8, 5 and 12 l/100 km.
        addRefuel(1000, now - 4 * DAY, 100f, 5f, null);
        addRefuel(1500, now - 3 * DAY, 200f, 5f, null);
        addRefuel(2400, now - 2 * DAY, 225f, 5f, null);
        addRefuel(2700, now - DAY, 180f, 5f, null);
        MainActivity_ activity = startMain();

        assertEquals(View.VISIBLE, visibility(activity, R.id.dashboardConsumptionCard));
        // The average is the mean of the three values: (8 + 5 + 12) / 3 = 25/3, about 8.3,
        // compared at one decimal.
        assertEquals(String.format("%2.1f", 25f / 3), text(activity, R.id.tvDashboardAveConsumption));
        assertEquals(String.format("%2.1f", 5f), text(activity, R.id.tvDashboardMinConsumption));
        assertEquals(String.format("%2.1f", 12f), text(activity, R.id.tvDashboardMaxConsumption));
        assertFalse(text(activity, R.id.tvDashboardConsumptionUnit).isEmpty());

        // One point per consumption in odometer order: 8, 5, 12 (a higher value is drawn higher).
        ShadowCanvas graph = draw(activity.findViewById(R.id.dashboardLineGraph));
        assertEquals(3, graph.getCirclePaintHistoryCount());
        float first = graph.getDrawnCircle(0).centerY;
        float second = graph.getDrawnCircle(1).centerY;
        float third = graph.getDrawnCircle(2).centerY;
        // Canvas y grows downward, so 12 has the smallest y and 5 the largest.
        assertTrue(third < first && first < second);
    }

    @Test
    public void expensesCardShowsBothMonthsWithDonutsAndLegend() {
        // Day 1 of this month minus ten days always falls in the previous month.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.set(Calendar.DAY_OF_MONTH, 1);
        lastMonth.add(Calendar.DAY_OF_MONTH, -10);
        addActiveVehicle("Fiat", "Panda");
        new Settings_(context()).unitsCurrency().put("PLN");
        long now = System.currentTimeMillis();
        addRefuel(1000, now, 100f, 5f, null);
        addExpense(ExpenseType.EXPENSE, "Insurance", 300f, now, 1000);
        addExpense(ExpenseType.EXPENSE, "Parking", 50f, now, 1000);
        addExpense(ExpenseType.EXPENSE, "Wash", 30f, now, 1000);
        addExpense(ExpenseType.SERVICE, "Toll", 20f, now, 1000);
        MainActivity_ activity = startMain();

        // For the current month, fuel 100 plus expenses 300, 50 and 30 plus service 20 gives 500,
        // so services count toward the total.
        assertEquals(View.VISIBLE, visibility(activity, R.id.dashboardExpensesCard));
        assertEquals("500", text(activity, R.id.dashboardExpenseCurrentMonth));
        assertEquals("0", text(activity, R.id.dashboardExpenseLastMonth));
        assertEquals("PLN", text(activity, R.id.dashboardExpenseCurrency));
        assertEquals(View.GONE, visibility(activity, R.id.dashboardExpenseLastMonthGraphContainer));
        // Two largest categories, "Other" for the rest, and fuel: 300, 100, 50, 50 of 500.
        ShadowCanvas donut = draw(activity.findViewById(R.id.dashboardExpenseCurrentMonthGraph));
        assertEquals(4, donut.getArcPaintHistoryCount());
        // Each sweep is a share of 360: 300/500 gives 216, 100/500 gives 72 and 50/500 gives 36.
        assertEquals(216f, donut.getDrawnArc(0).sweepAngle, 0.1f);
        assertEquals(72f, donut.getDrawnArc(1).sweepAngle, 0.1f);
        assertEquals(36f, donut.getDrawnArc(3).sweepAngle, 0.1f);
        // The legend comes out in alphabetical order here, not ordered by amount.
        assertEquals(Arrays.asList("Fuel", "Insurance", "Other", "Parking"), legend(activity));

        addExpense(ExpenseType.EXPENSE, "Tyres", 200f, lastMonth.getTimeInMillis(), 900);
        // Opening row 1 rebuilds the screen, so the cards include the expense added after start.
        openRow(activity, 1);
        assertEquals("200", text(activity, R.id.dashboardExpenseLastMonth));
        assertEquals(View.VISIBLE, visibility(activity, R.id.dashboardExpenseLastMonthGraphContainer));
        donut = draw(activity.findViewById(R.id.dashboardExpenseLastMonthGraph));
        assertEquals(1, donut.getArcPaintHistoryCount());
        // Tyres is the only entry last month, so its arc is the full 360.
        assertEquals(360f, donut.getDrawnArc(0).sweepAngle, 0.1f);
        // The legend merges the categories of both months, so Tyres is added to the list.
        assertEquals(Arrays.asList("Fuel", "Insurance", "Other", "Parking", "Tyres"), legend(activity));
    }

    @Test
    public void fabDialogOpensTheFourNewEntryScreens() {
        addActiveVehicle("Fiat", "Panda");
        MainActivity_ activity = startMain();
        assertTrue(((FloatingActionButton) activity.findViewById(R.id.fab)).isVisible());
        // The expected titles in dialog order, from item 0 to item 3.
        int[] titles = {R.string.activity_fillups_create_new_title, R.string.fragment_expense_new,
                R.string.activity_reminders_create_new_title, R.string.fragment_service_new};
        for (int i = 0; i < titles.length; i++) {
            activity.onFabClick();
            MaterialDialog dialog = lastDialog();
            assertEquals(4, dialog.getListView().getAdapter().getCount());
            chooseItem(dialog, i);
            assertEquals(context().getString(titles[i]), activity.getSupportActionBar().getTitle());
            // Back returns from each form to the dashboard before the next item is tried.
            activity.onBackPressed();
            idle();
            assertTrue(current(activity) instanceof DashboardFragment);
        }
    }

    private static int visibility(MainActivity_ activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static String text(MainActivity_ activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(MainActivity_ activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static String nextStarted(MainActivity_ activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Draws into a plain Canvas; the returned shadow holds the circles and arcs drawn so they can
     * be counted and measured.
     */
    private static ShadowCanvas draw(View view) {
        Canvas canvas = new Canvas();
        view.draw(canvas);
        return Shadow.extract(canvas);
    }

    /**
     * Reads the texts of the legend rows in display order.
     */
    private static List<String> legend(MainActivity_ activity) {
        ViewGroup legend = (ViewGroup) activity.findViewById(R.id.dashboardExpenseLegendContainer);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < legend.getChildCount(); i++) {
            names.add(((TextView) legend.getChildAt(i)).getText().toString());
        }
        return names;
    }
}
