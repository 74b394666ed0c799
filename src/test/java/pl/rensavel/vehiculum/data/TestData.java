/*
 * Static helpers that put vehicles, stations, refuels, categories and expenses into the
 * Robolectric test database through the same builders, POJOs and DAO singletons the app uses.
 * addVehicle both stores and activates a vehicle, and addExpense reads the active vehicle back, so
 * the order of calls decides which vehicle later rows belong to. Every DAO and ProfilesManager_ is
 * fetched through getInstance_ on the one application context.
 */
package pl.rensavel.vehiculum.data;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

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

/**
 * Data entered as the app's forms enter it, through its own models and DAOs.
 */
public final class TestData {

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A Fiat Panda, made the active vehicle.
     */
    public static Vehicle addVehicle(String name, float tank) {
        Vehicle vehicle = new Vehicle.Builder().setType(VehicleType.CAR).setFuel(FuelType.PETROL)
                .setName(name).setMark("Fiat").setModel("Panda").setYear(2010).setTank(tank).build();
        ProfilesManager_.getInstance_(context()).addNewVehicle(vehicle);
        // The id is written to settings so that this vehicle, the latest one added, is the active
        // one for the helpers that follow.
        activate(vehicle);
        return vehicle;
    }

    public static void activate(Vehicle vehicle) {
        new Settings_(context()).activeVehicle().put(vehicle.getId());
    }

    public static GasStation addStation(String name) {
        GasStation station = new GasStation().setName(name);
        GasStationDao_.getInstance_(context()).add(station);
        return station;
    }

    public static Refuel addRefuel(long odometer, long date, float cost, float price,
                                   GasStation station, RefuelType type) {
        Refuel.Pojo pojo = Refuel.Pojo.createNew();
        pojo.cost.setOdometer(odometer);
        pojo.cost.setCost(cost);
        pojo.cost.setCostPerVolume(price);
        // Volume is derived rather than passed: a cost of 100 at a price of 5 gives 20, and 150 at
        // 6 gives 25.
        pojo.cost.setVolume(cost / price);
        pojo.date = date;
        pojo.gasStation = station;
        pojo.refuelType = type;
        Refuel refuel = Refuel.createNew();
        // The POJO is applied to a fresh refuel through update, the same step the edit form uses
        // on an existing one.
        Refuel.update(refuel, pojo);
        RefuelingsDao_.getInstance_(context()).add(refuel);
        return refuel;
    }

    public static Refuel addRefuel(long odometer) {
        // Defaults: the current time, a cost of 100 at a price of 5 (so 20 units), no station, and
        // a full tank.
        return addRefuel(odometer, System.currentTimeMillis(), 100f, 5f, null, RefuelType.FULL);
    }

    public static Category addCategory(String name) {
        Category category = new Category();
        category.setName(name);
        CategoryDao_.getInstance_(context()).add(category);
        return category;
    }

    public static Expense addExpense(ExpenseType type, Category category, float cost, long date,
                                     String photoPath) {
        // The expense goes to whichever vehicle is active now, so call addVehicle or activate
        // first.
        Vehicle vehicle = ProfilesManager_.getInstance_(context()).getActiveVehicle();
        Expense expense = Expense.create(vehicle, cost, null, category, date, 1000, photoPath);
        expense.setType(type);
        ExpensesDao_.getInstance_(context()).add(expense);
        return expense;
    }
}
