/*
 * Stores two expenses of different types for one vehicle and one for a second vehicle. With the
 * first vehicle active again, it checks listing, filtering by ExpenseType, editing through
 * Expense.update and removal by id. Removing an expense also drops its OdometerCost row.
 */
package pl.rensavel.vehiculum.data.dao;

import static org.junit.Assert.*;
import static pl.rensavel.vehiculum.data.TestData.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.rensavel.vehiculum.data.model.expense.Category;
import pl.rensavel.vehiculum.data.model.expense.Expense;
import pl.rensavel.vehiculum.data.model.expense.ExpenseType;
import pl.rensavel.vehiculum.data.model.expense.OdometerCost;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;

@RunWith(RobolectricTestRunner.class)
public class ExpensesDaoTest {

    @Test
    public void addsEditsAndDeletesExpensesAndServices() {
        ExpensesDao_ expenses = ExpensesDao_.getInstance_(context());
        Vehicle vehicle = addVehicle("Car", 50f);
        Category parking = addCategory("Parking lot");
        Category tolls = addCategory("Motorway");
        Expense expense = addExpense(ExpenseType.EXPENSE, parking, 20f, 2000L, "/pictures/ticket.jpg");
        Expense service = addExpense(ExpenseType.SERVICE, tolls, 300f, 1000L, null);
        addVehicle("Other", 40f);
        addExpense(ExpenseType.EXPENSE, parking, 99f, 3000L, null);
        // Switching back hides the 99 expense stored for Other, so the lists below see 2 rows, not
        // 3.
        activate(vehicle);

        assertEquals(2, expenses.getAll().size());
        assertEquals(1, expenses.getAll(ExpenseType.SERVICE).size());
        // The active vehicle has a single EXPENSE entry, the 20 one, so index 0 is that entry.
        Expense stored = expenses.getAll(ExpenseType.EXPENSE).get(0);
        assertEquals(20f, stored.getOdometerCost().getCost(), 0f);
        assertEquals("Parking lot", stored.getCategory().getName());
        assertEquals("/pictures/ticket.jpg", stored.getOdometerCost().getPhoto().getPath());

        // The edit form reloads the expense and writes its fields into it.
        Expense loaded = expenses.get(expense.getId());
        Expense.update(loaded, 25f, "two hours", tolls, 2500L, 1200, "/pictures/new.jpg", false);
        expenses.update(loaded);
        stored = expenses.get(expense.getId());
        assertEquals(25f, stored.getOdometerCost().getCost(), 0f);
        assertEquals("two hours", stored.getOdometerCost().getNote());
        assertEquals("Motorway", stored.getCategory().getName());
        assertEquals("/pictures/new.jpg", stored.getOdometerCost().getPhoto().getPath());
        // The edit leaves the EXPENSE type as it was.
        assertEquals(ExpenseType.EXPENSE, stored.getType());

        expenses.remove(service.getId());
        assertTrue(expenses.getAll(ExpenseType.SERVICE).isEmpty());
        // The service's OdometerCost row is deleted with it, so loading that id gives null.
        assertNull(OdometerCost.load(OdometerCost.class, service.getOdometerCost().getId()));
        // Only the edited expense, now at 25, is left.
        assertEquals(1, expenses.getAll().size());
    }
}
