/*
 * Robolectric tests of the charts screen, drawer row 7, which has a Consumption tab and an
 * Expenses tab. Data is stored through StatisticsTestData before the screen opens. A graph is
 * checked by drawing it onto a bitmap canvas whose Robolectric shadow records the text labels, the
 * point circles and a description of what was drawn. Because canvas y grows downward, a smaller
 * circle centerY means a higher point. Other tests switch the active vehicle through the drawer's
 * profile dialog, using the Screens dialog helpers, and check which empty views and graph
 * containers are shown.
 */
package pl.rensavel.vehiculum.android.fragment.statistics.graph;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.activity.MainActivity;
import pl.rensavel.vehiculum.android.activity.MainActivity_;
import pl.rensavel.vehiculum.data.model.expense.ExpenseType;
import pl.rensavel.vehiculum.data.model.profile.UnitsType;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.util.DateTimeUtil_;
import pl.rensavel.vehiculum.util.ProfilesManager_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.chooseItem;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.lastDialog;
import static pl.rensavel.vehiculum.android.fragment.statistics.StatisticsTestData.*;

@RunWith(RobolectricTestRunner.class)
public class StatisticsGraphsFragmentTest {

    /**
     * Counted in the canvas description to tell how many service markers the graph drew.
     */
    private static final String SERVICE_ICON = "drawable/ic_menu_services";

    /**
     * Draws a graph as the screen would and returns what went on the canvas.
     */
    private static ShadowCanvas draw(Fragment screen, int graphId) {
        // The bitmap matches the view's laid-out size, so the graph draws as it would on screen.
        View graph = screen.getView().findViewById(graphId);
        Canvas canvas = new Canvas(Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888));
        graph.draw(canvas);
        // The shadow holds the record of the draw calls made on this canvas.
        return Shadow.extract(canvas);
    }

    private static List<String> labels(ShadowCanvas canvas) {
        List<String> result = new ArrayList<>();
        // Collects the drawn text in drawing order, which for these graphs are the axis labels.
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            result.add(canvas.getDrawnTextEvent(i).text);
        }
        return result;
    }

    private static int visibility(Fragment screen, int id) {
        return screen.getView().findViewById(id).getVisibility();
    }

    private static int count(String text, String part) {
        // split takes a regex, and the limit -1 keeps trailing empty strings, so there is one more
        // piece than there are matches: "xAxBx" split on "x" gives four pieces and a count of 3.
        return text.split(part, -1).length - 1;
    }

    @Test
    public void consumptionGraphFollowsTheUnitAndShowsServicesOnRequest() {
        MainActivity activity = startWithVehicle(50f);
        long now = System.currentTimeMillis();
        // addRefuel sets the volume to cost divided by price, so each of these refuels is 20 l:
        // 100/5, 120/6 and 110/5.5.
        addRefuel(1000, now - 10 * DAY, 100f, 5f, null);
        addRefuel(1500, now - 5 * DAY, 120f, 6f, null);
        addRefuel(1750, now - 2 * DAY, 110f, 5.5f, null);
        // Oil is a service dated between the second and third refuels, Tyres a service dated
        // before any refuel, and Parking an ordinary expense, so only Oil can be marked.
        addExpense(ExpenseType.SERVICE, "Oil", 60f, now - 3 * DAY, 1600);
        addExpense(ExpenseType.SERVICE, "Tyres", 200f, now - 20 * DAY, 900);
        addExpense(ExpenseType.EXPENSE, "Parking", 5f, now - 3 * DAY, 1600);

        Fragment screen = open(activity, 7);
        // With refuels stored, the empty view is hidden and the graph container is shown.
        assertEquals(View.GONE, visibility(screen, R.id.statisticsConsumptionEmpty));
        assertEquals(View.VISIBLE, visibility(screen, R.id.statisticsConsumptionGraphConainer));
        assertEquals("Fuel efficiency", ((TextView) screen.getView().findViewById(R.id.statisticsConsumptionTitle)).getText().toString());

        // l/100 km: 4 over the first 500 km, 8 over the next 250 km; points dated by the later refuel.
        ShadowCanvas canvas = draw(screen, R.id.statisticsConsumptionLineGraph);
        DateTimeUtil_ dates = DateTimeUtil_.getInstance_(RuntimeEnvironment.getApplication());
        // Only the two dates are drawn as text, one per consumption point.
        assertEquals(Arrays.asList(dates.parseDateToShortReadableString(now - 5 * DAY),
                dates.parseDateToShortReadableString(now - 2 * DAY)), labels(canvas));
        // The first point is lower on the canvas than the second, since 4 l/100 km is less than 8.
        assertTrue(canvas.getDrawnCircle(0).centerY > canvas.getDrawnCircle(1).centerY);
        // No service is marked until the include box is ticked.
        assertEquals(0, count(canvas.getDescription(), SERVICE_ICON));

        // km/l: 25 and then 12.5, so the line now falls.
        Spinner units = screen.getView().findViewById(R.id.statisticsConsumptionSpinner);
        // The spinner position is the enum ordinal of the unit.
        units.setSelection(UnitsType.Consumption.KM_PER_LITER.ordinal());
        idle();
        canvas = draw(screen, R.id.statisticsConsumptionLineGraph);
        assertTrue(canvas.getDrawnCircle(0).centerY < canvas.getDrawnCircle(1).centerY);

        // Only the service dated between the graph's first and last refuel is marked.
        screen.getView().findViewById(R.id.statisticsConsumptionIncludeServices).performClick();
        idle();
        assertEquals(1, count(draw(screen, R.id.statisticsConsumptionLineGraph).getDescription(), SERVICE_ICON));
    }

    @Test
    public void expenseGraphShowsFiveMonthsWithACardEach() {
        MainActivity activity = startWithVehicle(50f);
        long now = System.currentTimeMillis();
        // This month holds a refuel of 120 and an Insurance expense of 40; Parking, 400 days back,
        // lies outside the five months shown.
        addRefuel(1000, now, 120f, 6f, null);
        addExpense(ExpenseType.EXPENSE, "Insurance", 40f, now, 1000);
        addExpense(ExpenseType.EXPENSE, "Parking", 1000f, now - 400 * DAY, 900);

        Fragment screen = open(activity, 7);
        // Tab 1 is the Expenses tab.
        selectTab(screen, 1);
        assertEquals(View.GONE, visibility(screen, R.id.statisticsExpenseEmpty));
        assertEquals(View.VISIBLE, visibility(screen, R.id.statisticsExpenseGraphContainer));

        String[] romans = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII"};
        String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.year_month_name);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        List<String> expectedLabels = new ArrayList<>();
        for (int back = 4; back >= 0; back--) {
            // Labels run from four months back to this month and wrap through the year: in
            // February, month 1, back 4 gives (1 - 4 + 12) % 12 = 9, so the labels are X, XI, XII,
            // I, II.
            expectedLabels.add(romans[(month - back + 12) % 12]);
        }
        ShadowCanvas canvas = draw(screen, R.id.statisticsExpenseLineGraph);
        assertEquals(expectedLabels, labels(canvas));
        // Only this month has expenses, so only the last point is raised.
        assertTrue(canvas.getDrawnCircle(4).centerY < canvas.getDrawnCircle(3).centerY);
        // The four earlier months share one height, since none of them has an expense.
        assertEquals(canvas.getDrawnCircle(0).centerY, canvas.getDrawnCircle(3).centerY, 0f);

        ViewGroup cards = screen.getView().findViewById(R.id.statisticsExpenseCardsContainer);
        assertEquals(5, cards.getChildCount());
        // Cards run the other way from the graph: child 0 is this month, and child n is n months
        // earlier.
        View thisMonth = cards.getChildAt(0);
        assertEquals(names[month], ((TextView) thisMonth.findViewById(R.id.statisticsExpenseMonthTitle)).getText().toString());
        // The card total is 120 + 40 = 160, with the refuel counted as Fuel beside the Insurance
        // expense.
        assertEquals("160", ((TextView) thisMonth.findViewById(R.id.cardMonthValue)).getText().toString());
        ViewGroup legend = thisMonth.findViewById(R.id.statisticsExpenseMonthLegendContainer);
        assertEquals(2, legend.getChildCount());
        // Each legend line is the name, six dots, the amount and a trailing space, with Fuel
        // listed before Insurance.
        assertEquals("Fuel......120 ", ((TextView) legend.getChildAt(0)).getText().toString());
        assertEquals("Insurance......40 ", ((TextView) legend.getChildAt(1)).getText().toString());
        for (int back = 1; back < 5; back++) {
            View card = cards.getChildAt(back);
            // Months without expenses get the "no expenses" title and hide their right-hand
            // container.
            assertEquals(names[(month - back + 12) % 12] + " - no expenses",
                    ((TextView) card.findViewById(R.id.statisticsExpenseMonthTitle)).getText().toString());
            assertEquals(View.GONE, card.findViewById(R.id.statisticsExpenseMonthRightContainer).getVisibility());
        }
    }

    /**
     * A vehicle chosen from the drawer header while the Consumption tab shows reaches the
     * Expenses tab too.
     */
    @Test
    public void vehicleChosenOnTheConsumptionTabReachesTheExpensesTab() {
        MainActivity activity = startWithVehicle(50f);
        // The expense belongs to the vehicle active at start; the Opel added next has none.
        addExpense(ExpenseType.EXPENSE, "Insurance", 40f, System.currentTimeMillis(), 1000);
        ProfilesManager_.getInstance_(RuntimeEnvironment.getApplication()).addNewVehicle(new Vehicle.Builder()
                .setMark("Opel").setModel("Corsa").setYear(2005).setEngine(1.4f).setTank(45).build());
        Fragment screen = open(activity, 7);

        // The profile dialog lists the vehicles; item 1 is taken as the Opel, and the positive
        // button confirms the choice.
        activity.onProfileClick();
        chooseItem(lastDialog(), 1);
        lastDialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // The Expenses tab is first shown after the switch and must show the new vehicle's empty
        // state rather than the first vehicle's expense.
        selectTab(screen, 1);
        assertEquals(View.VISIBLE, visibility(screen, R.id.statisticsExpenseEmpty));
        assertEquals(View.GONE, visibility(screen, R.id.statisticsExpenseGraphContainer));
    }

    @Test
    public void afterARecreationAVehicleSwitchReachesTheShownConsumptionChart() {
        ProfilesManager_ profiles = ProfilesManager_.getInstance_(RuntimeEnvironment.getApplication());
        profiles.addNewVehicle(new Vehicle.Builder().setMark("Fiat").setModel("Panda").setYear(2010).setEngine(1.2f).setTank(50).build());
        // setup() runs before the refuels are stored, so the only vehicle is already the active
        // one when they are added.
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        long now = System.currentTimeMillis();
        addRefuel(1000, now - 10 * DAY, 100f, 5f, null);
        addRefuel(1500, now - 5 * DAY, 120f, 6f, null);
        open(controller.get(), 7);
        // recreate() returns a new activity instance, so the screen is looked up again in its
        // container rather than kept from before.
        MainActivity activity = controller.recreate().get();
        idle();
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(View.VISIBLE, visibility(screen, R.id.statisticsConsumptionGraphConainer));
        // The Opel is added after the recreation and has no refuels.
        profiles.addNewVehicle(new Vehicle.Builder().setMark("Opel").setModel("Corsa").setYear(2005).setEngine(1.4f).setTank(45).build());

        activity.onProfileClick();
        chooseItem(lastDialog(), 1);
        lastDialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // The chart shown after recreation, not only a freshly opened one, must switch to the
        // empty view for the new vehicle.
        assertEquals(View.VISIBLE, visibility(screen, R.id.statisticsConsumptionEmpty));
        assertEquals(View.GONE, visibility(screen, R.id.statisticsConsumptionGraphConainer));
    }

    @Test
    public void withoutAVehicleBothChartsShowTheirEmptyViews() {
        // start() adds no vehicle, so none is active.
        MainActivity activity = start();

        Fragment screen = open(activity, 7);
        assertEquals(View.VISIBLE, visibility(screen, R.id.statisticsConsumptionEmpty));
        assertEquals(View.GONE, visibility(screen, R.id.statisticsConsumptionGraphConainer));
        // The include-repairs container is hidden along with the graph.
        assertEquals(View.GONE, visibility(screen, R.id.statisticsConsumptionIncludeRepairsConainer));

        selectTab(screen, 1);
        assertEquals(View.VISIBLE, visibility(screen, R.id.statisticsExpenseEmpty));
        assertEquals(View.GONE, visibility(screen, R.id.statisticsExpenseGraphContainer));
        // The month cards are hidden along with the graph.
        assertEquals(View.GONE, visibility(screen, R.id.statisticsExpenseCardsContainer));
    }
}
