/*
 * Checks ExpensesStatisticsUtil's sums per month, for the current year and per category, all for
 * the active vehicle, with refuels and expenses stored through TestData at chosen times.
 */
package pl.rensavel.vehiculum.util.statistics;

import static org.junit.Assert.*;
import static pl.rensavel.vehiculum.data.TestData.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

import pl.rensavel.vehiculum.data.model.expense.Category;
import pl.rensavel.vehiculum.data.model.expense.ExpenseType;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.refuel.RefuelType;
import pl.rensavel.vehiculum.util.statistics.ExpensesStatisticsUtil.ExpenseInfo;

@RunWith(RobolectricTestRunner.class)
public class ExpensesStatisticsUtilTest {

    /**
     * This month: fuel 200, parking 20 + 10, tolls 5. Last month: fuel 100, a service 50. Last
     * year's 15 January and another vehicle's costs never count.
     */
    @Test
    public void monthlyYearlyAndByCategoryCosts() {
        ExpensesStatisticsUtil_ statistics = ExpensesStatisticsUtil_.getInstance_(context());
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        long lastMonth = calendar.getTimeInMillis();
        // False only in January, when last month belongs to the previous year.
        boolean lastMonthThisYear = calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        // Either way 15 January of the previous year: in January the calendar is already in that
        // year, in other months one year is subtracted.
        calendar.set(calendar.get(Calendar.YEAR) - (lastMonthThisYear ? 1 : 0), Calendar.JANUARY, 15);
        long lastYear = calendar.getTimeInMillis();

        Vehicle vehicle = addVehicle("Car", 50f);
        Category parking = addCategory("Parking lot");
        Category tolls = addCategory("Motorway");
        addRefuel(1000, now, 200f, 5f, null, RefuelType.FULL);
        addRefuel(900, lastMonth, 100f, 5f, null, RefuelType.FULL);
        addRefuel(800, lastYear, 1000f, 5f, null, RefuelType.FULL);
        addExpense(ExpenseType.EXPENSE, parking, 20f, now, null);
        addExpense(ExpenseType.EXPENSE, parking, 10f, now, null);
        addExpense(ExpenseType.EXPENSE, tolls, 5f, now, null);
        addExpense(ExpenseType.SERVICE, tolls, 50f, lastMonth, null);
        addExpense(ExpenseType.EXPENSE, tolls, 1000f, lastYear, null);
        // The adds after this belong to the second vehicle, so activate switches back to the first
        // before the checks.
        addVehicle("Other", 40f);
        addRefuel(1000, now, 1000f, 5f, null, RefuelType.FULL);
        addExpense(ExpenseType.EXPENSE, parking, 1000f, now, null);
        activate(vehicle);

        // This month: refuel 200 + expenses 20 + 10 + 5 = 235; the other vehicle's 1000s are left
        // out.
        assertEquals(235f, statistics.getMonthlyExpenses(0), 0.01f);
        // Month index 1 is last month: refuel 100 + service 50 = 150, so SERVICE expenses count
        // like EXPENSE ones.
        assertEquals(150f, statistics.getMonthlyExpenses(1), 0.01f);
        // 385 is 235 + 150 when last month is in this year; in January only this month's 235
        // counts.
        assertEquals(lastMonthThisYear ? 385f : 235f, statistics.calculateCurrentYearExpenses(), 0.01f);

        // Refuels are not a category here: only the two categories with expenses this month come
        // back, Parking lot with 30 first.
        List<ExpenseInfo> byCategory = statistics.getExpensesByCategory(0);
        assertEquals(2, byCategory.size());
        assertEquals("Parking lot", byCategory.get(0).getName());
        assertEquals(30f, byCategory.get(0).getValue(), 0.01f);
        assertEquals("Motorway", byCategory.get(1).getName());
        assertEquals(5f, byCategory.get(1).getValue(), 0.01f);
        assertEquals(50f, statistics.getExpensesByCategory(1).get(0).getValue(), 0.01f);
    }
}
