/*
 * Adds two time reminders for one vehicle and one for another, then makes the first vehicle active
 * again. It checks that the first vehicle's two reminders are listed, reading back time, vehicle,
 * seeded category and the repeat flag.
 */
package pl.rensavel.vehiculum.data.dao;

import static org.junit.Assert.*;
import static pl.rensavel.vehiculum.data.TestData.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.reminder.ReminderCategory;
import pl.rensavel.vehiculum.data.model.reminder.TimeReminder;

@RunWith(RobolectricTestRunner.class)
public class TimeReminderDaoTest {

    /**
     * Stored for the active vehicle, listed per vehicle, earliest first.
     */
    @Test
    public void storesTimeReminders() {
        TimeReminderDao_ reminders = TimeReminderDao_.getInstance_(context());
        ReminderCategory insurance = ReminderCategoryDao_.getInstance_(context()).getByWhere("name", "Insurance");
        Vehicle vehicle = addVehicle("Car", 50f);
        // The last argument is what isRepeatable reads back.
        reminders.add(TimeReminder.create(5000L, insurance, "policy", true));
        reminders.add(TimeReminder.create(3000L, null, "wash", false));
        addVehicle("Other", 40f);
        reminders.add(TimeReminder.create(1000L, null, "other", false));
        // The 1000 reminder belongs to Other and is hidden after switching back.
        activate(vehicle);

        assertEquals(2, reminders.getAll().size());
        // The list is ordered 3000 then 5000, so index 1 is the insurance reminder.
        TimeReminder stored = reminders.getAll().get(1);
        assertEquals(5000L, stored.getTime());
        assertEquals(vehicle, stored.getVehicle());
        assertEquals("Insurance", stored.getCategory().getName());
        assertTrue(stored.isRepeatable());
    }
}
