/*
 * Adds a reminder category directly through ReminderCategoryDao_ and renames it. It then checks
 * that an odometer reminder using the category blocks deletion until that reminder is removed.
 * Counts are relative to the categories already seeded.
 */
package pl.rensavel.vehiculum.data.dao;

import static org.junit.Assert.*;
import static pl.rensavel.vehiculum.data.TestData.*;

import android.database.sqlite.SQLiteConstraintException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.rensavel.vehiculum.data.model.reminder.OdometerReminder;
import pl.rensavel.vehiculum.data.model.reminder.ReminderCategory;

@RunWith(RobolectricTestRunner.class)
public class ReminderCategoryDaoTest {

    /**
     * As CategoryDaoTest: "Oil" is not the seeded "Oil change".
     */
    @Test
    public void addsRenamesAndDeletesReminderCategories() {
        ReminderCategoryDao_ categories = ReminderCategoryDao_.getInstance_(context());
        int seeded = categories.getAll().size();
        addVehicle("Car", 50f);
        ReminderCategory category = new ReminderCategory();
        category.setName("Oil");
        categories.add(category);
        assertEquals(category.getId(), categories.getByWhere("name", "Oil").getId());
        category.setName("Oil filter");
        // save writes to the same row: the count rises by one, and the new name finds the same id.
        category.save();
        assertEquals(seeded + 1, categories.getAll().size());
        assertEquals(category.getId(), categories.getByWhere("name", "Oil filter").getId());

        // Only the category matters here, so the text argument is left null.
        OdometerReminder reminder = OdometerReminder.create(20000, null, category);
        OdometerReminderDao_.getInstance_(context()).add(reminder);
        try {
            // The reminder's reference makes the delete throw SQLiteConstraintException, and the
            // row stays.
            category.delete();
            fail("a category in use was deleted");
        } catch (SQLiteConstraintException expected) {
            assertEquals(seeded + 1, categories.getAll().size());
        }
        OdometerReminderDao_.getInstance_(context()).remove(reminder);
        category.delete();
        // The name lookup returns null once the row is deleted.
        assertNull(categories.getByWhere("name", "Oil filter"));
    }
}
