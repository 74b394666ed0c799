/*
 * Fills the costs tab of the raw statistics with currency figures for the active vehicle: refuel
 * cost, this year's total and its per-day average, all expenses, non-refuel expenses, and cost per
 * distance. afterViews checks for an active vehicle and then runs setupCosts once on the calling
 * thread. setupCosts reads the expense helpers, the refuel DAO and the currency setting, and
 * writes each value into its TextView next to the currency unit. onVehicleChanged reruns
 * afterViews, so switching vehicles recomputes every figure.
 */
package pl.rensavel.vehiculum.android.fragment.statistics.raw;

import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.fragment.BaseFragment;
import pl.rensavel.vehiculum.android.interfaces.IVehicleChangedListener;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.RefuelingsDao;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.refuel.Refuel;
import pl.rensavel.vehiculum.util.ProfilesManager;
import pl.rensavel.vehiculum.util.TextUtil;
import pl.rensavel.vehiculum.util.statistics.ExpensesStatisticsUtil;
import pl.rensavel.vehiculum.util.statistics.GasStationsStatisticsUtil;
import pl.rensavel.vehiculum.util.statistics.RefuelingStatisticsUtil;

@BaseFragment.FragmentTitle (R.string.statistics)
@EFragment (R.layout.fragment_statistics_raw_costs)
public class StatisticsCostsRawFragment extends BaseFragment implements IVehicleChangedListener {

    @Bean
    ProfilesManager profilesManager;

    @Bean
    RefuelingStatisticsUtil refuelingStatisticsUtil;

    @Bean
    ExpensesStatisticsUtil expensesStatisticsUtil;

    @Bean
    GasStationsStatisticsUtil gasStationsStatisticsUtil;

    @Bean
    RefuelingsDao refuelingsDao;

    @Pref
    Settings_ settings;

    @ViewById (R.id.statisticsPerDayCostValue)
    TextView perDayCostValue;
    @ViewById (R.id.statisticsPerDayCostUnit)
    TextView perDayCostUnit;

    @ViewById (R.id.statisticsPerDistanceCostValue)
    TextView perDistanceCostValue;
    @ViewById (R.id.statisticsPerDistanceCostUnit)
    TextView perDistanceCostUnit;

    @ViewById (R.id.statisticsMonthlyRefuelsValue)
    TextView monthlyRefuelsValue;
    @ViewById (R.id.statisticsMonthlyRefuelsUnit)
    TextView monthlyRefuelsUnit;
    @ViewById (R.id.statisticsTotalMonthlyRefuelsUnit)
    TextView totalMonthlyRefuelsUnit;

    @ViewById (R.id.statisticsMonthlyExpensesValue)
    TextView monthlyExpenseValue;
    @ViewById (R.id.statisticsMonthlyExpensesUnit)
    TextView monthlyExpenseUnit;

    @ViewById (R.id.statisticsLastYearValue)
    TextView yearCostValue;
    @ViewById (R.id.statisticsLastYearUnit)
    TextView yearCostUnit;

    @ViewById (R.id.statisticsTotalMonthlyValue)
    TextView totalMonthlyValue;

    @AfterViews
    void afterViews() {
        // Both checks must pass before any view is touched. With no active vehicle the rows keep
        // whatever text they already had. The vehicle is only tested for null and is not passed on
        // to setupCosts.
        if (profilesManager != null) {
            Vehicle vehicle = profilesManager.getActiveVehicle();
            if (vehicle != null) {
                setupCosts();
            }
        }
    }

    private void setupCosts() {
        String currency = settings.unitsCurrency().get();
        // Kept in a local because it is shown here and later subtracted from the total expenses to
        // get the non-refuel figure.
        float monthlyRefuels = expensesStatisticsUtil.getRefuelsOverallCost(0).getValue();

        monthlyRefuelsValue.setText(TextUtil.convertToHumanReadable(monthlyRefuels));
        monthlyRefuelsUnit.setText(currency);
        totalMonthlyRefuelsUnit.setText(currency);

        // The year total feeds both the year row and the per-day average computed below.
        float yearCost = expensesStatisticsUtil.calculateCurrentYearExpenses();
        yearCostUnit.setText(currency);
        yearCostValue.setText(TextUtil.convertToHumanReadable(yearCost));

        // span holds two millisecond timestamps. toDays truncates the difference, so 36 hours
        // since year start counts as 1 day. On January 1 no whole day has passed yet: that day
        // counts as one, instead of dividing by zero.
        long[] span = ExpensesStatisticsUtil.calculateTimeSinceYearStart();
        long diff = span[1] - span[0];
        long daysSinceYearStart = Math.max(1, TimeUnit.MILLISECONDS.toDays(diff));

        perDayCostUnit.setText(currency);
        // Example: 730 spent over 73 whole days shows 10. The Math.max floor above keeps the
        // divisor at least 1.
        perDayCostValue.setText(TextUtil.convertToHumanReadable(yearCost / daysSinceYearStart));


        float monthlyExpenses = expensesStatisticsUtil.getMonthlyExpenses(0);
        totalMonthlyValue.setText(TextUtil.convertToHumanReadable(monthlyExpenses));

        // Non-refuel spending is derived, not queried: a total of 500 with 300 in refuels shows
        // 200.
        float monthlyOtherExpenses = monthlyExpenses - monthlyRefuels;
        monthlyExpenseValue.setText(TextUtil.convertToHumanReadable(monthlyOtherExpenses));
        monthlyExpenseUnit.setText(currency);

        // Distance comes from the odometer readings on every stored refuel, not only this month's.
        // After the reversal each step adds a later element's reading minus the one before it, so
        // the sum telescopes to last minus first: readings 1000, 1400, 1900 give 400 + 500 = 900.
        List<Refuel> refuelList = refuelingsDao.getAll();
        Collections.reverse(refuelList);

        // size is one less than the count because the loop reads pairs. With zero or one refuel
        // the loop never runs and totalDistance stays 0.
        int size = refuelList.size() - 1;
        long totalDistance = 0;

        for (int i = 0; i < size; i++) {
            Refuel first = refuelList.get(i);
            Refuel next = refuelList.get(i + 1);

            long firstOdo = first.getRefuelCost().getOdometer();
            long nextOdo = next.getRefuelCost().getOdometer();
            totalDistance += nextOdo - firstOdo;
        }

        // Guards the division, so a zero or negative distance shows a plain 0. Example: 450 of
        // expenses over 900 of distance shows 0.5.
        if (totalDistance > 0) {
            // getMonthlyExpenses already includes the month's refuels.
            float perDistanceCost = monthlyExpenses / totalDistance;
            perDistanceCostValue.setText(TextUtil.convertToHumanReadable(perDistanceCost));
        } else {
            perDistanceCostValue.setText(String.valueOf(0));
        }

        perDistanceCostUnit.setText(currency);

    }

    @Override
    public void onVehicleChanged(Vehicle vehicle) {
        // Ignores the passed vehicle and reads the active one again through afterViews.
        afterViews();
    }
}
