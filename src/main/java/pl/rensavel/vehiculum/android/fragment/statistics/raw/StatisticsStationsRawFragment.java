/*
 * Shows the stations tab: the names of the most visited gas station and of the cheapest one for
 * the active vehicle. afterViews runs both lookups on the calling thread once an active vehicle
 * exists, and onVehicleChanged reruns them after a switch. Each row falls back to a dash when its
 * helper returns no station.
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
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.refuel.GasStation;
import pl.rensavel.vehiculum.util.ProfilesManager;
import pl.rensavel.vehiculum.util.statistics.ExpensesStatisticsUtil;
import pl.rensavel.vehiculum.util.statistics.GasStationsStatisticsUtil;
import pl.rensavel.vehiculum.util.statistics.RefuelingStatisticsUtil;

@BaseFragment.FragmentTitle (R.string.statistics)
@EFragment (R.layout.fragment_statistics_raw_stations)
public class StatisticsStationsRawFragment extends BaseFragment implements IVehicleChangedListener {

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

    @ViewById (R.id.statisticsTheCheapestFuelStationValue)
    TextView theCheapestFuel;

    @ViewById (R.id.statisticsMostVisitedStationValue)
    TextView mostVisitedStation;

    @AfterViews
    void afterViews() {
        // Without a profiles manager or an active vehicle, neither row is updated and both keep
        // their earlier text.
        if (profilesManager != null) {
            Vehicle vehicle = profilesManager.getActiveVehicle();
            if (vehicle != null) {
                setupGasStations();
                setupTheCheapest();
            }
        }
    }

    // When no cheapest station is found, the row shows "-", like the most-visited row.
    private void setupTheCheapest() {
        // The cheapest station comes from the refueling helper, while the most visited one below
        // comes from the gas-station helper.
        GasStation station = refuelingStatisticsUtil.findTheCheapestStation();
        if (station != null) {
            theCheapestFuel.setText(station.getName());
        } else {
            theCheapestFuel.setText("-");
        }
    }

    private void setupGasStations() {
        // A null result shows a dash instead of a name.
        GasStation mostVisited = gasStationsStatisticsUtil.getMostVisitedStation();

        if (mostVisited != null) {
            mostVisitedStation.setText(mostVisited.getName());
        } else {
            mostVisitedStation.setText("-");
        }

    }

    @Override
    public void onVehicleChanged(Vehicle vehicle) {
        // Reads the active vehicle again through afterViews rather than taking it from the
        // argument.
        afterViews();
    }
}
