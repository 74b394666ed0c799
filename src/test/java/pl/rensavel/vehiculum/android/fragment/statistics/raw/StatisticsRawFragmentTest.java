/*
 * Drives the raw statistics screen end to end under Robolectric. Each test stores a vehicle with
 * refuels, stations and expenses through the StatisticsTestData helpers, opens drawer position 6,
 * and reads the formatted text of the screen's fields. selectTab switches between tabs 1 to 3,
 * which hold costs, consumption and stations. The expected strings are worked out by hand from the
 * entered amounts, dates and odometers, so changing any input means working them out again. Tests
 * that change settings or vehicles after opening keep asserting on the same fragment object, which
 * must then redraw itself.
 */
package pl.rensavel.vehiculum.android.fragment.statistics.raw;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.activity.MainActivity;
import pl.rensavel.vehiculum.android.activity.MainActivity_;
import pl.rensavel.vehiculum.android.interfaces.IVehicleChangedListener;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.model.expense.ExpenseType;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.refuel.GasStation;
import pl.rensavel.vehiculum.util.ProfilesManager_;

import static org.junit.Assert.assertEquals;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.chooseItem;
import static pl.rensavel.vehiculum.android.fragment.settings.Screens.lastDialog;
import static pl.rensavel.vehiculum.android.fragment.statistics.StatisticsTestData.*;

@RunWith(RobolectricTestRunner.class)
public class StatisticsRawFragmentTest {

    /**
     * Reads one field of the open screen as a plain String. It goes through getView, so it only
     * works once the screen has been opened.
     */
    private static String text(Fragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void generalFuelAndStationTabsShowTheEnteredRefuels() throws Exception {
        MainActivity activity = startWithVehicle(50f);
        long now = System.currentTimeMillis();
        GasStation alpha = addStation("Alpha");
        GasStation beta = addStation("Beta");
        // Odometers 1000, 1500 and 1750 give 750 km driven and a longest gap of 500 km. The last
        // refuel is two days and one hour back, which the screen shows as 2 days ago. Each
        // refuel's two amounts divide to 20 (100/5, 120/6, 110/5.5).
        addRefuel(1000, now - 10 * DAY, 100f, 5f, alpha);
        addRefuel(1500, now - 5 * DAY, 120f, 6f, beta);
        addRefuel(1750, now - 2 * DAY - 3600000, 110f, 5.5f, beta);

        Fragment screen = open(activity, 6);

        assertEquals("1750", text(screen, R.id.statisticsOdometerValue));
        assertEquals("km", text(screen, R.id.statisticsOdometerUnit));
        assertEquals("2", text(screen, R.id.statisticsSinceLastRefuelValue));
        assertEquals("days ago", text(screen, R.id.statisticsSinceLastRefuelUnit));
        assertEquals("750", text(screen, R.id.statisticsDistanceValue));
        assertEquals("3", text(screen, R.id.statisticsTotalRefuelsValue));
        // Unlike every other field here, the longest-refuel figure is read through awaitText
        // instead of text.
        assertEquals("500", awaitText((TextView) screen.getView().findViewById(R.id.statisticsLongestRefuelValue)));
        assertEquals("km", text(screen, R.id.statisticsLongestRefuelUnit));

        // 20 l over 500 km and over 250 km; in l/100 km the lower figure is the best, in km/l
        // the higher.
        selectTab(screen, 2);
        // 20 l over 500 km is 4.0 and 20 l over 250 km is 8.0. The asserted average is their mean,
        // 6.0, not 40 l over 750 km.
        assertEquals("6.0", text(screen, R.id.statisticsAvgConsValue));
        assertEquals("4.0", text(screen, R.id.statisticsBestConsValue));
        assertEquals("8.0", text(screen, R.id.statisticsWorstConsValue));
        assertEquals("l/100 km", text(screen, R.id.statisticsWorstConsUnit));
        // The unit is written to preferences, then onVehicleChanged(null) is called on the same
        // fragment so it reads it again. In km/l, 500/20 = 25.0 is the best figure and 250/20 =
        // 12.5 the worst.
        new Settings_(RuntimeEnvironment.getApplication()).unitsConsumption().put("KM_PER_LITER");
        ((IVehicleChangedListener) screen).onVehicleChanged(null);
        assertEquals("25.0", text(screen, R.id.statisticsBestConsValue));
        assertEquals("12.5", text(screen, R.id.statisticsWorstConsValue));
        // The price extremes come from the three prices 5, 6 and 5.5 and keep two decimals.
        assertEquals("5.00", text(screen, R.id.statisticsLowestFuelValue));
        assertEquals("6.00", text(screen, R.id.statisticsHighestFuelValue));

        selectTab(screen, 3);
        // Alpha had the lowest price, 5 against 6 and 5.5, while Beta was visited twice.
        assertEquals("Alpha", text(screen, R.id.statisticsTheCheapestFuelStationValue));
        assertEquals("Beta", text(screen, R.id.statisticsMostVisitedStationValue));
    }

    @Test
    public void costsTabCountsThisMonthAndThisYearOnly() throws Exception {
        // The currency is written before the activity starts, so the cost units read EUR.
        new Settings_(RuntimeEnvironment.getApplication()).unitsCurrency().put("EUR");
        MainActivity activity = startWithVehicle(50f);
        long now = System.currentTimeMillis();
        // 400 days back lies before both this month and this year, so this refuel and the 1000
        // parking expense must drop out of every cost figure.
        long longAgo = now - 400 * DAY;
        addRefuel(1000, longAgo, 100f, 5f, null);
        addExpense(ExpenseType.EXPENSE, "Parking", 1000f, longAgo, 1000);
        addRefuel(1050, now, 120f, 6f, null);
        addRefuel(1100, now, 110f, 5.5f, null);
        addExpense(ExpenseType.EXPENSE, "Insurance", 40f, now, 1080);
        addExpense(ExpenseType.SERVICE, "Oil", 60f, now, 1090);

        Fragment screen = open(activity, 6);
        // Entries dated now show as Today rather than 0.
        assertEquals("Today", text(screen, R.id.statisticsSinceLastRefuelValue));

        selectTab(screen, 1);
        // This month: refuels 120 + 110 = 230, expenses 40 + 60 = 100 with the SERVICE entry
        // counted, total 330. The year figure is the same 330 because the old entries are
        // excluded.
        assertEquals("230", text(screen, R.id.statisticsMonthlyRefuelsValue));
        assertEquals("100", text(screen, R.id.statisticsMonthlyExpensesValue));
        assertEquals("330", text(screen, R.id.statisticsTotalMonthlyValue));
        assertEquals("330", text(screen, R.id.statisticsLastYearValue));
        // This month's 330 over the 100 driven since the first refuel.
        assertEquals("3", text(screen, R.id.statisticsPerDistanceCostValue));
        // Per day divides the same 330 by the whole days since 1 January, floored at 1 so that 1
        // January does not divide by zero. The expectation is computed at run time because it
        // depends on today's date.
        Calendar yearStart = Calendar.getInstance();
        yearStart.set(yearStart.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
        long days = Math.max(1, TimeUnit.MILLISECONDS.toDays(now - yearStart.getTimeInMillis()));
        assertEquals(String.format("%.0f", 330f / days), text(screen, R.id.statisticsPerDayCostValue));
        assertEquals("EUR", text(screen, R.id.statisticsPerDayCostUnit));
        assertEquals("EUR", text(screen, R.id.statisticsTotalMonthlyRefuelsUnit));
    }

    /**
     * Adds a second vehicle with no entries. Deletion needs more than one vehicle, and switching
     * to it must show zeroed figures.
     */
    private static void addSecondVehicle() {
        ProfilesManager_.getInstance_(RuntimeEnvironment.getApplication()).addNewVehicle(new Vehicle.Builder()
                .setMark("Opel").setModel("Corsa").setYear(2005).setEngine(1.4f).setTank(45).build());
    }

    @Test
    public void deletingTheVehicleWithAStationLeavesNoCheapestStationShown() {
        MainActivity activity = startWithVehicle(50f);
        addRefuel(1000, System.currentTimeMillis(), 100f, 5f, addStation("Alpha"));
        addSecondVehicle();
        Fragment screen = open(activity, 6);
        selectTab(screen, 3);
        assertEquals("Alpha", text(screen, R.id.statisticsTheCheapestFuelStationValue));

        // NEGATIVE on the vehicle chooser asks about deletion, and POSITIVE on that question
        // confirms it. The screen that is already open must then redraw both station fields as
        // dashes.
        activity.onProfileClick();
        lastDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        lastDialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("-", text(screen, R.id.statisticsTheCheapestFuelStationValue));
        assertEquals("-", text(screen, R.id.statisticsMostVisitedStationValue));
    }

    @Test
    public void afterARecreationAVehicleSwitchStillRefreshesTheShownTab() {
        ProfilesManager_.getInstance_(RuntimeEnvironment.getApplication()).addNewVehicle(new Vehicle.Builder()
                .setMark("Fiat").setModel("Panda").setYear(2010).setEngine(1.2f).setTank(50).build());
        // The vehicle is stored before setup, so the activity starts with it active. After
        // recreate, the fragment is fetched again from the new activity's container, and it must
        // still show the 1750 odometer.
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class).setup();
        addRefuel(1750, System.currentTimeMillis(), 100f, 5f, null);
        open(controller.get(), 6);
        MainActivity activity = controller.recreate().get();
        idle();
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("1750", text(screen, R.id.statisticsOdometerValue));

        addSecondVehicle();
        activity.onProfileClick();
        // Item 1 is the Corsa, which has no refuels, so the odometer must drop to 0. This holds
        // only if the recreated fragment still hears vehicle switches.
        chooseItem(lastDialog(), 1);
        lastDialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("0", text(screen, R.id.statisticsOdometerValue));
    }

    @Test
    public void costsTabShowsMillionsAsMillions() throws Exception {
        MainActivity activity = startWithVehicle(50f);
        addExpense(ExpenseType.EXPENSE, "Repair", 1800000f, System.currentTimeMillis(), 1000);

        Fragment screen = open(activity, 6);
        selectTab(screen, 1);
        // 1,800,000 is rounded to whole millions and shown with an M and a trailing space, in both
        // the month field and the year field.
        assertEquals("2M ", text(screen, R.id.statisticsMonthlyExpensesValue));
        assertEquals("2M ", text(screen, R.id.statisticsLastYearValue));
    }

    @Test
    public void withoutRefuelsOrExpensesEveryTabShowsDashOrZero() throws Exception {
        // With a vehicle but no entries, counts read 0 and date-based and station fields read a
        // dash. Consumption keeps one decimal and prices keep two.
        MainActivity activity = startWithVehicle(50f);

        Fragment screen = open(activity, 6);
        assertEquals("0", text(screen, R.id.statisticsOdometerValue));
        assertEquals("-", text(screen, R.id.statisticsSinceLastRefuelValue));
        assertEquals("0", text(screen, R.id.statisticsDistanceValue));
        assertEquals("0", text(screen, R.id.statisticsTotalRefuelsValue));
        assertEquals("0", awaitText((TextView) screen.getView().findViewById(R.id.statisticsLongestRefuelValue)));

        selectTab(screen, 1);
        assertEquals("0", text(screen, R.id.statisticsPerDayCostValue));
        assertEquals("0", text(screen, R.id.statisticsPerDistanceCostValue));
        assertEquals("0", text(screen, R.id.statisticsMonthlyRefuelsValue));
        assertEquals("0", text(screen, R.id.statisticsMonthlyExpensesValue));
        assertEquals("0", text(screen, R.id.statisticsLastYearValue));
        assertEquals("0", text(screen, R.id.statisticsTotalMonthlyValue));

        selectTab(screen, 2);
        assertEquals("0.0", text(screen, R.id.statisticsAvgConsValue));
        assertEquals("0.0", text(screen, R.id.statisticsBestConsValue));
        assertEquals("0.0", text(screen, R.id.statisticsWorstConsValue));
        assertEquals("0.00", text(screen, R.id.statisticsLowestFuelValue));
        assertEquals("0.00", text(screen, R.id.statisticsHighestFuelValue));

        selectTab(screen, 3);
        assertEquals("-", text(screen, R.id.statisticsTheCheapestFuelStationValue));
        assertEquals("-", text(screen, R.id.statisticsMostVisitedStationValue));
    }
}
