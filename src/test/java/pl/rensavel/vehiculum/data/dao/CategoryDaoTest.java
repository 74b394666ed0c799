/*
 * Runs one category through its life against a database that already holds seeded categories, so
 * sizes are checked relative to the count read at the start.
 */
package pl.rensavel.vehiculum.data.dao;

import static org.junit.Assert.*;
import static pl.rensavel.vehiculum.data.TestData.*;

import android.database.sqlite.SQLiteConstraintException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.rensavel.vehiculum.data.model.expense.Category;
import pl.rensavel.vehiculum.data.model.expense.Expense;
import pl.rensavel.vehiculum.data.model.expense.ExpenseType;

@RunWith(RobolectricTestRunner.class)
public class CategoryDaoTest {

    /**
     * As the category list adds, renames (save) and deletes (delete): a category in use stays.
     * The expense form finds the picked one by name: "Wash" is not the seeded "Car wash".
     */
    @Test
    public void addsRenamesAndDeletesCategories() {
        CategoryDao_ categories = CategoryDao_.getInstance_(context());
        int seeded = categories.getAll().size();
        addVehicle("Car", 50f);
        Category category = addCategory("Wash");
        assertEquals(category.getId(), categories.getByWhere("name", "Wash").getId());
        category.setName("Hand wash");
        // save updates the same row, so the total grows by one, not two.
        category.save();
        assertEquals(seeded + 1, categories.getAll().size());
        assertEquals("Hand wash", categories.get(category.getId()).getName());

        Expense expense = addExpense(ExpenseType.EXPENSE, category, 40f, 0L, null);
        try {
            // The expense's reference makes the database refuse the delete with
            // SQLiteConstraintException, and the row count stays at seeded + 1.
            category.delete();
            fail("a category in use was deleted");
        } catch (SQLiteConstraintException expected) {
            assertEquals(seeded + 1, categories.getAll().size());
        }
        // Removing the only expense that uses the category frees it for deletion.
        ExpensesDao_.getInstance_(context()).remove(expense);
        category.delete();
        // get returns null for a deleted id.
        assertNull(categories.get(category.getId()));
    }
}
