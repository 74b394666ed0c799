/*
 * Fills the general tab: estimated odometer, time since the last refuel, distance covered between
 * refuels, number of refuels and the longest gap between two refuels. afterViews calls the five
 * setup steps in order once an active vehicle is found. Four of them run at once on the calling
 * thread. setupLongestRefuel scans consumption records on a background thread and hands its result
 * to a UI-thread overload that writes the row. setupOdometer sets the distance unit label for both
 * the odometer and distance rows, and onVehicleChanged reruns the whole sequence.
 */
package pl.rensavel.vehiculum.android.fragment.statistics.raw;

import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import pl.rensavel.vehiculum.R;
import pl.rensavel.vehiculum.android.fragment.BaseFragment;
import pl.rensavel.vehiculum.android.interfaces.IVehicleChangedListener;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.ConsumptionDao;
import pl.rensavel.vehiculum.data.dao.RefuelingsDao;
import pl.rensavel.vehiculum.data.model.profile.UnitsType;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.refuel.Consumption;
import pl.rensavel.vehiculum.data.model.refuel.Refuel;
import pl.rensavel.vehiculum.util.ProfilesManager;
import pl.rensavel.vehiculum.util.statistics.ExpensesStatisticsUtil;
import pl.rensavel.vehiculum.util.statistics.GasStationsStatisticsUtil;
import pl.rensavel.vehiculum.util.statistics.RefuelingStatisticsUtil;

@BaseFragment.FragmentTitle (R.string.statistics)
@EFragment (R.layout.fragment_statistics_raw_general)
public class StatisticsGeneralRawFragment extends BaseFragment implements IVehicleChangedListener {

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

    @Bean
    ConsumptionDao consumptionDao;

    @Pref
    Settings_ settings;

    @ViewById (R.id.statisticsOdometerValue)
    TextView odometerValue;
    @ViewById (R.id.statisticsOdometerUnit)
    TextView odometerUnit;

    @ViewById (R.id.statisticsSinceLastRefuelValue)
    TextView sinceRefuelValue;
    @ViewById (R.id.statisticsSinceLastRefuelUnit)
    TextView sinceRefuelUnit;

    @ViewById (R.id.statisticsDistanceValue)
    TextView distanceValue;
    @ViewById (R.id.statisticsDistanceUnit)
    TextView distanceUnit;

    @ViewById (R.id.statisticsTotalRefuelsValue)
    TextView totalRefuelsValue;

    @ViewById (R.id.statisticsLongestRefuelValue)
    TextView longestRefuelValue;
    @ViewById (R.id.statisticsLongestRefuelUnit)
    TextView longestRefuelUnit;

    @AfterViews
    void afterViews() {
        if (profilesManager != null) {
            Vehicle vehicle = profilesManager.getActiveVehicle();
            if (vehicle != null) {
                // setupOdometer must stay in this sequence because it also labels the distance
                // row, which setupDistance leaves unlabelled.
                setupOdometer(vehicle);
                setupSinceLastRefuel();
                setupDistance();
                setupTotalRefuels();
                // Returns at once; the longest-gap row is filled later than the other rows.
                setupLongestRefuel();
            }
        }
    }

    @Background
    void setupLongestRefuel() {
        // Each consumption record pairs a refuel with the one before it, and the gap is the
        // odometer difference between the two.
        List<Consumption> consumptionList = consumptionDao.getAll();
        int size = consumptionList.size();
        // Starting at Long.MIN_VALUE lets any first gap, even a negative one, become the running
        // maximum.
        long value = Long.MIN_VALUE;
        Consumption consumption;
        for (int i = 0; i < size; i++) {
            consumption = consumptionList.get(i);
            Refuel current = consumption.getLastRefuel();
            Refuel previous = consumption.getPreviousRefuel();

            long gap = current.getRefuelCost().getOdometer() - previous.getRefuelCost().getOdometer();
            if (gap > value) {
                value = gap;
            }
        }

        // True when no record was read, so an empty list shows 0 rather than the sentinel.
        if (value <= Long.MIN_VALUE) {
            value = 0;
        }

        // Calls the @UiThread overload, which AndroidAnnotations posts to the main thread because
        // views can only be changed there.
        setupLongestRefuel(value);
    }

    @UiThread
    void setupLongestRefuel(long value) {
        longestRefuelValue.setText(String.valueOf(value));
        UnitsType.Distance distance = UnitsType.Distance.getFromSettings(settings);
        // The unit is the short label of the distance unit from settings, matching the odometer
        // row.
        longestRefuelUnit.setText(distance.getStringShortcutResId());
    }

    private void setupTotalRefuels() {
        // Counts every refuel the DAO returns, loading the full list just to read its size.
        totalRefuelsValue.setText(String.valueOf(refuelingsDao.getAll().size()));
    }

    private void setupDistance() {
        // Same telescoping pairwise sum as the costs tab: readings 1000, 1400, 1900 after the
        // reversal give 900, and fewer than two refuels leave 0.
        List<Refuel> refuelList = refuelingsDao.getAll();
        Collections.reverse(refuelList);

        int size = refuelList.size() - 1;
        long totalDistance = 0;

        for (int i = 0; i < size; i++) {
            Refuel first = refuelList.get(i);
            Refuel next = refuelList.get(i + 1);

            long firstOdo = first.getRefuelCost().getOdometer();
            long nextOdo = next.getRefuelCost().getOdometer();
            totalDistance += nextOdo - firstOdo;
        }

        distanceValue.setText(String.valueOf(totalDistance));
    }

    private void setupOdometer(Vehicle vehicle) {
        long odometer = vehicle.getProbableOdometer();
        odometerValue.setText(String.valueOf(odometer));
        UnitsType.Distance distance = UnitsType.Distance.getFromSettings(settings);
        odometerUnit.setText(distance.getStringShortcutResId());
        distanceUnit.setText(distance.getStringShortcutResId());
    }

    private void setupSinceLastRefuel() {
        String value;
        String unit;
        // A null last refueling shows a dash with no unit.
        if (refuelingStatisticsUtil.getLastProbableRefueling() != null) {
            long timeSince = refuelingStatisticsUtil.getMilisSinceLastRefuel();

            // toDays and toHours truncate, so 30 hours shows as 1 day and 90 minutes as 1 hour.
            // Under one hour both are 0 and the row reads Today.
            int days = (int) Math.ceil(TimeUnit.MILLISECONDS.toDays(timeSince));
            int hours = (int) Math.ceil(TimeUnit.MILLISECONDS.toHours(timeSince));

            if (days > 0) {
                value = String.valueOf(days);
                // getQuantityString picks the plural form for the count, and the English suffix is
                // then appended.
                unit = getResources().getQuantityString(R.plurals.plural_day, days) + " ago";
            } else if (hours > 0) {
                value = String.valueOf(hours);
                unit = getResources().getQuantityString(R.plurals.plural_hour, hours) + " ago";
            } else {
                value = "Today";
                unit = "";
            }

            sinceRefuelValue.setText(value);
            sinceRefuelUnit.setText(unit);
        } else {
            sinceRefuelValue.setText("-");
            sinceRefuelUnit.setText("");
        }
    }

    @Override
    public void onVehicleChanged(Vehicle vehicle) {
        // Reads the active vehicle again through afterViews instead of using the argument.
        afterViews();
    }
}
