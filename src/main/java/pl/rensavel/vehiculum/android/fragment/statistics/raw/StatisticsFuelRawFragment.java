/*
 * Shows the fuel tab: average, best and worst consumption in the user's consumption unit, and the
 * lowest and highest fuel price in the chosen currency. afterViews runs setupConsumption on the
 * calling thread only when an active vehicle exists, and onVehicleChanged reruns it after a
 * switch. All consumption figures come from one calculateConsumption result, and both prices come
 * from one array returned by getMinMaxFuelPrice.
 */
package pl.rensavel.vehiculum.android.fragment.statistics.raw;

import android.widget.TextView;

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
import pl.rensavel.vehiculum.data.model.profile.UnitsType;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.util.ProfilesManager;
import pl.rensavel.vehiculum.util.TextUtil;
import pl.rensavel.vehiculum.util.statistics.ExpensesStatisticsUtil;
import pl.rensavel.vehiculum.util.statistics.GasStationsStatisticsUtil;
import pl.rensavel.vehiculum.util.statistics.RefuelingStatisticsUtil;

@BaseFragment.FragmentTitle (R.string.statistics)
@EFragment (R.layout.fragment_statistics_raw_fuel)
public class StatisticsFuelRawFragment extends BaseFragment implements IVehicleChangedListener {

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

    @ViewById (R.id.statisticsAvgConsValue)
    TextView avgConsValue;
    @ViewById (R.id.statisticsAvgConsUnit)
    TextView avgConsUnit;
    @ViewById (R.id.statisticsBestConsValue)
    TextView bestConsValue;
    @ViewById (R.id.statisticsBestConsUnit)
    TextView bestConsUnit;
    @ViewById (R.id.statisticsWorstConsValue)
    TextView worstConsValue;
    @ViewById (R.id.statisticsWorstConsUnit)
    TextView worstConsUnit;


    @ViewById (R.id.statisticsLowestFuelValue)
    TextView lowestFuelValue;
    @ViewById (R.id.statisticsLowestFuelUnit)
    TextView lowestFuelUnit;

    @ViewById (R.id.statisticsHighestFuelValue)
    TextView highestFuelValue;
    @ViewById (R.id.statisticsHighestFuelUnit)
    TextView highestFuelUnit;

    @AfterViews
    void afterViews() {
        // Without a profiles manager or an active vehicle nothing is written, so the rows keep
        // their previous text.
        if (profilesManager != null) {
            Vehicle vehicle = profilesManager.getActiveVehicle();
            if (vehicle != null) {
                setupConsumption();
            }
        }
    }

    private void setupConsumption() {
        // One call yields the average, minimum and maximum together, so all three rows describe
        // the same data set.
        RefuelingStatisticsUtil.ConsumptionStats consumption = refuelingStatisticsUtil.calculateConsumption();

        // %2.1f rounds to one decimal with a minimum width of two and uses the default locale's
        // decimal separator: 6.54 shows as 6.5.
        avgConsValue.setText(String.format("%2.1f", consumption.getAverage()));
        // A lower figure is better in l/100 km; in km/l, km/gal and mpg a higher one is.
        UnitsType.Consumption unit = UnitsType.Consumption.getFromSettings(settings);
        boolean lowerIsBetter = unit == UnitsType.Consumption.LITER_PER_HUNDRED_KM;
        bestConsValue.setText(String.format("%2.1f", lowerIsBetter ? consumption.getMinimum() : consumption.getMaximum()));
        worstConsValue.setText(String.format("%2.1f", lowerIsBetter ? consumption.getMaximum() : consumption.getMinimum()));

        // The same string resource labels all three consumption rows; TextView.setText(int)
        // resolves it to text.
        int unitResId = unit.getStringResId();
        avgConsUnit.setText(unitResId);
        bestConsUnit.setText(unitResId);
        worstConsUnit.setText(unitResId);

        String currency = settings.unitsCurrency().get();
        lowestFuelUnit.setText(currency);
        highestFuelUnit.setText(currency);

        // Index 0 fills the lowest-price row and index 1 the highest, so the helper must return at
        // least two elements.
        float[] minMax = refuelingStatisticsUtil.getMinMaxFuelPrice();
        lowestFuelValue.setText(TextUtil.convertToHumanReadable(minMax[0], 2));
        highestFuelValue.setText(TextUtil.convertToHumanReadable(minMax[1], 2));
    }

    @Override
    public void onVehicleChanged(Vehicle vehicle) {
        // Reruns afterViews, which reads the active vehicle again instead of using the argument.
        afterViews();
    }
}
