package pl.rensavel.vehiculum.android.fragment.statistics;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.activity.MainActivity;
import pl.rensavel.vehiculum.android.activity.MainActivity_;
import pl.rensavel.vehiculum.data.dao.CategoryDao_;
import pl.rensavel.vehiculum.data.dao.ExpensesDao_;
import pl.rensavel.vehiculum.data.dao.GasStationDao_;
import pl.rensavel.vehiculum.data.dao.RefuelingsDao_;
import pl.rensavel.vehiculum.data.model.expense.Category;
import pl.rensavel.vehiculum.data.model.expense.Expense;
import pl.rensavel.vehiculum.data.model.expense.ExpenseType;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.profile.VehicleType;
import pl.rensavel.vehiculum.data.model.refuel.FuelType;
import pl.rensavel.vehiculum.data.model.refuel.GasStation;
import pl.rensavel.vehiculum.data.model.refuel.Refuel;
import pl.rensavel.vehiculum.data.model.refuel.RefuelType;
import pl.rensavel.vehiculum.util.ProfilesManager_;

import static org.robolectric.Shadows.shadowOf;

/**
 * Data entered through the app's own models and DAOs, and the main screen the statistics are
 * opened from. Shared by the raw statistics and the charts tests.
 */
public final class StatisticsTestData {

    public static final long DAY = 24L * 60 * 60 * 1000;

    private StatisticsTestData() {
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A vehicle with the given tank; with it as the only vehicle the drawer makes it the active
     * one when the main screen starts.
     */
    public static MainActivity startWithVehicle(float tank) {
        Vehicle vehicle = new Vehicle.Builder().setType(VehicleType.CAR).setFuel(FuelType.PETROL)
                .setMark("Fiat").setModel("Panda").setYear(2010).setEngine(1.2f).setTank(tank).build();
        ProfilesManager_.getInstance_(context()).addNewVehicle(vehicle);
        return start();
    }

    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens a drawer row (6 Statistics, 7 Charts) and returns the screen shown in the container.
     */
    public static Fragment open(MainActivity activity, int row) {
        activity.onNavigationDrawerItemSelected(row);
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Taps a tab of the screen's sliding tabs, as a user switches pages.
     */
    public static void selectTab(Fragment screen, int position) {
        ViewGroup tabs = screen.getView().findViewById(R.id.sliding_tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        idle();
    }

    /**
     * The text of a view that is filled from a background thread, once it has arrived.
     */
    public static String awaitText(TextView view) throws InterruptedException {
        for (int i = 0; i < 250 && view.getText().length() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        return view.getText().toString();
    }

    public static GasStation addStation(String name) {
        GasStation station = new GasStation().setName(name);
        GasStationDao_.getInstance_(context()).add(station);
        return station;
    }

    /**
     * A full-tank refuel of the active vehicle, built as the new-refuel form builds it.
     */
    public static void addRefuel(long odometer, long date, float cost, float pricePerVolume,
                                 GasStation station) {
        Refuel.Pojo pojo = Refuel.Pojo.createNew();
        pojo.cost.setOdometer(odometer);
        pojo.cost.setCost(cost);
        pojo.cost.setCostPerVolume(pricePerVolume);
        pojo.cost.setVolume(cost / pricePerVolume);
        pojo.date = date;
        pojo.gasStation = station;
        pojo.refuelType = RefuelType.FULL;
        Refuel refuel = Refuel.createNew();
        Refuel.update(refuel, pojo);
        RefuelingsDao_.getInstance_(context()).add(refuel);
    }

    public static void addExpense(ExpenseType type, String categoryName, float cost, long date, int odometer) {
        Category category = new Category();
        category.setName(categoryName);
        CategoryDao_.getInstance_(context()).add(category);
        Vehicle vehicle = ProfilesManager_.getInstance_(context()).getActiveVehicle();
        Expense expense = Expense.create(vehicle, cost, null, category, date, odometer, null);
        expense.setType(type);
        ExpensesDao_.getInstance_(context()).add(expense);
    }
}
