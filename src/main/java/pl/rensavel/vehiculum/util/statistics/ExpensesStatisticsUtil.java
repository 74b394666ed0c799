/*
 * Computes expense totals for the active vehicle over a calendar month or the year to date. It
 * combines in-memory sums over refuels with SQL sums over the cost tables. Every period method
 * first turns its argument into an inclusive pair of millisecond timestamps through
 * calculateTimeSpan or calculateTimeSinceYearStart and compares stored dates against it.
 * ExpenseInfo carries one labelled amount and keeps its original value while the displayed value
 * may be rescaled to a share. sortExpenses orders a list of them largest first.
 */
package pl.rensavel.vehiculum.util.statistics;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import pl.rensavel.vehiculum.data.dao.RefuelingsDao;
import pl.rensavel.vehiculum.data.model.expense.OdometerCost;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.refuel.Refuel;
import pl.rensavel.vehiculum.util.Logger;
import pl.rensavel.vehiculum.util.ProfilesManager;
import pl.rensavel.vehiculum.util.SqlUtil;

@EBean(scope = EBean.Scope.Singleton)
public class ExpensesStatisticsUtil {
    @Bean
    RefuelingsDao refuelingsDao;
    @Bean
    SqlUtil sqlUtil;
    @Bean
    ProfilesManager profilesManager;

    /**
     * Returns one ExpenseInfo per category with spending on the active vehicle in the month,
     * largest first; an active vehicle is required because its id is concatenated into the SQL.
     */
    public ArrayList<ExpenseInfo> getExpensesByCategory(int monthOffset) {
        ArrayList<ExpenseInfo> expenseInfos;
        long[] timeSpan = calculateTimeSpan(monthOffset);
        Vehicle currentVehicle = profilesManager.getActiveVehicle();

        // Expenses reach their amount and date through odometer_costs and their label through
        // categories; BETWEEN includes both ends, matching a span that ends on the month's last
        // millisecond.
        String query = "SELECT c.Id as categoryId, c.name as categoryName, sum(oc.cost) as koszt FROM expenses as r\n" +
                "JOIN odometer_costs as oc ON r.cost=oc.Id\n" +
                "JOIN categories as c ON c.Id=r.category\n" +
                "WHERE oc.associatedVehicle=" + currentVehicle.getId() + " AND oc.date BETWEEN " + timeSpan[0] + " AND " + timeSpan[1] +
                " GROUP BY r.category\n" +
                "ORDER BY koszt DESC;";

        Logger.l("Expenses query: " + query);

        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(query, null);

        expenseInfos = new ArrayList<>();
        Logger.l(Arrays.deepToString(cursor.getColumnNames()));
        // Columns are read by position: 0 is the category id, 1 its name and 2 the summed cost.
        while (cursor.moveToNext()) {
            String name = cursor.getString(1);
            float value = cursor.getFloat(2);
            int categoryId = cursor.getInt(0);
            expenseInfos.add(new ExpenseInfo(categoryId, name, value));
        }
        // No matching rows gives an empty list, not null.
        cursor.close();
        return expenseInfos;
    }

    /**
     * Sums every refuel the DAO returns whose date falls in the month. Both ends of the range are
     * inclusive.
     */
    public ExpenseInfo getRefuelsOverallCost(int monthOffset) {
        long[] timeSpan = calculateTimeSpan(monthOffset);
        float result = 0f;
        // Filtering is done in memory over everything getAll returns, so the date test below is
        // the only restriction applied here.
        List<Refuel> refuelList = refuelingsDao.getAll();
        for (Refuel refuel : refuelList) {
            long date = refuel.getRefuelCost().getDate();
            if (date >= timeSpan[0] && date <= timeSpan[1]) {
                result += refuel.getRefuelCost().getCost();
            }
        }
        // FUEL_ID marks this as the synthetic fuel entry rather than a database category.
        return new ExpenseInfo(ExpenseInfo.FUEL_ID, "Fuel", result);
    }

    public ExpenseInfo getRefuelsOverallCostSinceYearStart() {
        long[] timeSpan = calculateTimeSinceYearStart();
        float result = 0f;
        List<Refuel> refuelList = refuelingsDao.getAll();
        for (Refuel refuel : refuelList) {
            long date = refuel.getRefuelCost().getDate();
            if (date >= timeSpan[0] && date <= timeSpan[1]) {
                result += refuel.getRefuelCost().getCost();
            }
        }
        return new ExpenseInfo(ExpenseInfo.FUEL_ID, "Fuel", result);
    }

    public float getMonthlyExpenses(int monthOffset) {
        long[] timeSpan = calculateTimeSpan(monthOffset);
        Vehicle currentVehicle = profilesManager.getActiveVehicle();
        // The same clause is used against both cost tables, so each must have date and
        // associatedVehicle columns; dates compare as raw milliseconds.
        String whereClause = String.format("%s >= %d AND %s <= %d AND %s = %d", "date",
                timeSpan[0], "date", timeSpan[1], "associatedVehicle", currentVehicle.getId());
        float refuelCost = getRefuelsOverallCost(monthOffset).getValue();
        float otherCost = sqlUtil.sumColumn("costs", "cost", whereClause);
        float odometerCosts = sqlUtil.sumColumn("odometer_costs", "cost", whereClause);
        // The total is refuels plus the costs table plus odometer_costs, for example 120 + 30 + 50
        // gives 200.
        return refuelCost + otherCost + odometerCosts;
    }

    public static float sumExpenses(List<ExpenseInfo> expenseInfos) {
        float result = 0f;
        for (ExpenseInfo info : expenseInfos) {
            result += info.getValue();
        }
        return result;
    }

    /**
     * Removes only odometer_costs rows of the active vehicle in the month; refuels and the costs
     * table are left alone.
     */
    public void clearExpensesCosts(int monthOffset) {
        long[] timeSpan = calculateTimeSpan(monthOffset);
        Vehicle currentVehicle = profilesManager.getActiveVehicle();
        String whereClause = String.format("%s >= %d AND %s <= %d AND %s = %d", "date",
                timeSpan[0], "date", timeSpan[1], "associatedVehicle", currentVehicle.getId());
        new Delete().from(OdometerCost.class).where(whereClause).execute();
    }

    public boolean isAnyExpensesAvailable() {
        // Offset 1 is the previous month, so this checks this month and last month, each with a
        // full three-part sum.
        return getMonthlyExpenses(0) != 0f || getMonthlyExpenses(1) != 0f;
    }

    public float calculateCurrentYearExpenses() {
        long[] timeSpan = calculateTimeSinceYearStart();
        Vehicle currentVehicle = profilesManager.getActiveVehicle();
        String whereClause = String.format("%s >= %d AND %s <= %d AND %s = %d", "date",
                timeSpan[0], "date", timeSpan[1], "associatedVehicle", currentVehicle.getId());
        float refuelCost = getRefuelsOverallCostSinceYearStart().getValue();
        float otherCost = sqlUtil.sumColumn("costs", "cost", whereClause);
        float odometerCosts = sqlUtil.sumColumn("odometer_costs", "cost", whereClause);
        return refuelCost + otherCost + odometerCosts;
    }

    /**
     * Start is 1 January at 00:00:00.000 in the default time zone and end is the current time, so
     * entries dated later than now are left out; on 15 March the span runs from 1 January midnight
     * to that moment.
     */
    public static long[] calculateTimeSinceYearStart() {
        final Calendar c = Calendar.getInstance();
        c.set(Calendar.MONTH, c.getActualMinimum(Calendar.MONTH));
        c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
        c.set(Calendar.HOUR_OF_DAY, c.getActualMinimum(Calendar.HOUR_OF_DAY));
        c.set(Calendar.MINUTE, c.getActualMinimum(Calendar.MINUTE));
        c.set(Calendar.SECOND, c.getActualMinimum(Calendar.SECOND));
        c.set(Calendar.MILLISECOND, c.getActualMinimum(Calendar.MILLISECOND));
        long startTime = c.getTimeInMillis();
        Logger.l("Start date.calculateTimeSinceYearStart: " + new Date(startTime).toString());
        long endTime = System.currentTimeMillis();
        Logger.l("End date.calculateTimeSinceYearStart: " + new Date(endTime).toString());

        return new long[]{startTime, endTime};
    }

    /**
     * Returns the first and last millisecond of a month counted back from the current one.
     */
    private static long[] calculateTimeSpan(int monthOffset) {
        final Calendar c = Calendar.getInstance();
        int monthTemp;
        // The sign is ignored: offsets 2 and -2 both mean two months back, and 0 means the current
        // month.
        if (monthOffset > 0) {
            monthTemp = -monthOffset;
        } else {
            monthTemp = monthOffset;
        }
        // Calendar.add clamps the day, so from 31 March one month back lands on the last day of
        // February rather than rolling into March.
        c.add(Calendar.MONTH, monthTemp);
        // Example: on 15 March with offset 1 the start is 1 February 00:00:00.000.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
        c.set(Calendar.HOUR_OF_DAY, c.getActualMinimum(Calendar.HOUR_OF_DAY));
        c.set(Calendar.MINUTE, c.getActualMinimum(Calendar.MINUTE));
        c.set(Calendar.SECOND, c.getActualMinimum(Calendar.SECOND));
        c.set(Calendar.MILLISECOND, c.getActualMinimum(Calendar.MILLISECOND));
        long startTime = c.getTimeInMillis();


        Logger.l("Start date: " + new Date(startTime).toString());

        // Maximums are read after the month is fixed, so in that example the end is 28 or 29
        // February 23:59:59.999, following the month's length.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));

        c.set(Calendar.HOUR_OF_DAY, c.getActualMaximum(Calendar.HOUR_OF_DAY));
        c.set(Calendar.MINUTE, c.getActualMaximum(Calendar.MINUTE));
        c.set(Calendar.SECOND, c.getActualMaximum(Calendar.SECOND));
        c.set(Calendar.MILLISECOND, c.getActualMaximum(Calendar.MILLISECOND));
        long endTime = c.getTimeInMillis();

        Logger.l("End date: " + new Date(endTime).toString());

        c.clear();
        return new long[]{startTime, endTime};
    }

    /**
     * Sorts by the current value, which may already be a share from recalculateValue, largest
     * first.
     */
    public static void sortExpenses(List<ExpenseInfo> toShow) {
        Collections.sort(toShow, new Comparator<ExpenseInfo>() {
            @Override
            public int compare(final ExpenseInfo lhs, final ExpenseInfo rhs) {
                if (lhs.getValue() > rhs.getValue()) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
    }

    public static class ExpenseInfo {

        public static final int FUEL_ID = -1;
        public static final int OTHER_ID = -2;
        private String name;
        private float value;
        /**
         * Fixed at construction, so the raw amount survives after recalculateValue has turned
         * value into a share.
         */
        private final float originalValue;
        private int color;
        private int categoryId;

        public ExpenseInfo(int categoryId, String name, float value) {
            this.categoryId = categoryId;
            this.name = name;
            this.value = value;
            this.originalValue = value;
        }

        public String getName() {
            return name;
        }

        public float getValue() {
            return value;
        }

        public void setValue(float value) {
            this.value = value;
        }

        public int getColor() {
            return color;
        }

        public ExpenseInfo setColor(int color) {
            this.color = color;
            return this;
        }

        public int getCategoryId() {
            return categoryId;
        }

        /**
         * Divides the value by a total to give its fraction, for example 50 over 200 gives 0.25; a
         * zero total yields infinity or NaN under float division, and calling it twice divides
         * twice.
         */
        public ExpenseInfo recalculateValue(float baseOverallValue) {
            this.value = this.value / baseOverallValue;
            return this;
        }

        public float getOriginalValue() {
            return originalValue;
        }
    }

}
