/*
 * Covers vehicles through ProfilesManager_ and VehiclesDao_: storing one with a photo, naming
 * vehicles in the picker, switching the active one, and deleting one together with its rows. Each
 * switch goes through the active id in settings, which both the name helpers and the refuel list
 * read.
 */
package pl.rensavel.vehiculum.data.dao;

import static org.junit.Assert.*;
import static pl.rensavel.vehiculum.data.TestData.*;

import com.activeandroid.Model;
import com.activeandroid.query.Select;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.rensavel.vehiculum.data.model.expense.Expense;
import pl.rensavel.vehiculum.data.model.expense.ExpenseType;
import pl.rensavel.vehiculum.data.model.expense.OdometerCost;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.profile.VehicleType;
import pl.rensavel.vehiculum.data.model.refuel.Consumption;
import pl.rensavel.vehiculum.data.model.refuel.FuelType;
import pl.rensavel.vehiculum.data.model.refuel.Refuel;
import pl.rensavel.vehiculum.data.model.refuel.RefuelCost;
import pl.rensavel.vehiculum.data.model.reminder.OdometerReminder;
import pl.rensavel.vehiculum.data.model.reminder.TimeReminder;
import pl.rensavel.vehiculum.util.ProfilesManager_;

@RunWith(RobolectricTestRunner.class)
public class VehiclesDaoTest {

    @Test
    public void addsVehicleWithPhoto() {
        Vehicle vehicle = new Vehicle.Builder().setType(VehicleType.CAR).setFuel(FuelType.DIESEL)
                .setMark("Skoda").setModel("Fabia").setYear(-1).setEngine(1.4f).setTank(45f)
                .setPhoto("/pictures/fabia.jpg", false).build();
        ProfilesManager_.getInstance_(context()).addNewVehicle(vehicle);

        Vehicle stored = VehiclesDao_.getInstance_(context()).get(vehicle.getId());
        assertEquals("/pictures/fabia.jpg", stored.getPhoto().getPath());
        // getTankCc returns the value given to setTank.
        assertEquals(45f, stored.getTankCc(), 0f);
    }

    @Test
    public void listsVehiclesAndSwitchesTheActiveOne() {
        ProfilesManager_ profiles = ProfilesManager_.getInstance_(context());
        // A null name makes the vehicle show as its mark and model.
        Vehicle unnamed = addVehicle(null, 50f);
        addVehicle("Work", 40f);
        addRefuel(1000);

        // Named vehicles show their name; the unnamed one shows "Fiat Panda", built from mark and
        // model.
        assertArrayEquals(new CharSequence[]{"Fiat Panda", "Work"}, profiles.getVehiclesForChoice());
        // Work, added last, is the active vehicle.
        assertEquals("Work", profiles.createReadableVehicleName());
        // The one refuel was written while Work was active.
        assertEquals(1, RefuelingsDao_.getInstance_(context()).getAll().size());

        activate(unnamed);
        assertEquals(unnamed, profiles.getActiveVehicle());
        assertEquals("Fiat Panda", profiles.createReadableVehicleName());
        // The refuel belongs to Work, so the unnamed vehicle lists none.
        assertTrue(RefuelingsDao_.getInstance_(context()).getAll().isEmpty());
    }

    /**
     * Refuels, consumptions, expenses and reminders go with their vehicle; another's stay.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void deletesVehicleWithEverythingItOwns() {
        addVehicle("Kept", 50f);
        fill();
        Vehicle deleted = addVehicle("Deleted", 50f);
        fill();

        // Deleted is the active vehicle here, since addVehicle activated it.
        ProfilesManager_.getInstance_(context()).deleteVehicle(deleted.getId());

        // Removing the active vehicle leaves none selected; Kept is not picked in its place.
        assertNull(ProfilesManager_.getInstance_(context()).getActiveVehicle());
        assertEquals(1, ProfilesManager_.getInstance_(context()).getVehicles().size());
        Class<?>[] tables = {Refuel.class, RefuelCost.class, Consumption.class, Expense.class,
                OdometerCost.class, TimeReminder.class, OdometerReminder.class};
        // Each fill adds 2 refuels with one RefuelCost each, 1 consumption from their pair, 1
        // expense with its OdometerCost, and one reminder of each kind. Kept's share is therefore
        // what should remain.
        int[] kept = {2, 2, 1, 1, 1, 1, 1};
        for (int i = 0; i < tables.length; i++) {
            assertEquals(tables[i].getSimpleName(), kept[i],
                    new Select().from((Class<? extends Model>) tables[i]).execute().size());
        }
    }

    /**
     * Writes for whichever vehicle is active; the categories it adds are not among the tables
     * counted.
     */
    private static void fill() {
        addRefuel(1000);
        addRefuel(1500);
        addExpense(ExpenseType.EXPENSE, addCategory("Tyres"), 10f, 0L, null);
        TimeReminderDao_.getInstance_(context()).add(TimeReminder.create(0L, null, "tyres", false));
        OdometerReminderDao_.getInstance_(context()).add(OdometerReminder.create(9000, "oil", null));
    }
}
