/*
 * Adds two odometer reminders for one vehicle and one for another, makes the first vehicle active
 * again, and checks that only its reminders are listed, reading back odometer, vehicle and
 * category.
 */
package pl.rensavel.vehiculum.data.dao;

import static org.junit.Assert.*;
import static pl.rensavel.vehiculum.data.TestData.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.reminder.OdometerReminder;
import pl.rensavel.vehiculum.data.model.reminder.ReminderCategory;

@RunWith(RobolectricTestRunner.class)
public class OdometerReminderDaoTest {

    /**
     * Stored for the active vehicle, listed per vehicle, lowest odometer first.
     */
    @Test
    public void storesOdometerReminders() {
        OdometerReminderDao_ reminders = OdometerReminderDao_.getInstance_(context());
        // This category is seeded into the database and found by its exact name.
        ReminderCategory oil = ReminderCategoryDao_.getInstance_(context()).getByWhere("name", "Oil change");
        Vehicle vehicle = addVehicle("Car", 50f);
        reminders.add(OdometerReminder.create(30000, "oil", oil));
        reminders.add(OdometerReminder.create(20000, "tyres", null));
        addVehicle("Other", 40f);
        reminders.add(OdometerReminder.create(10000, "other", null));
        // Back on the first vehicle, Other's 10000 reminder is hidden.
        activate(vehicle);

        assertEquals(2, reminders.getAll().size());
        // The list is sorted as 20000 then 30000, so index 1 is the oil reminder, the one with a
        // category.
        OdometerReminder stored = reminders.getAll().get(1);
        assertEquals(30000, stored.getOdometer());
        assertEquals(vehicle, stored.getVehicle());
        assertEquals("Oil change", stored.getCategory().getName());
    }
}
