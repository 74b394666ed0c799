/*
 * Checks that GasStationsStatisticsUtil picks the station with the most refuels of the active
 * vehicle, and gives null when there are none.
 */
package pl.rensavel.vehiculum.util.statistics;

import static org.junit.Assert.*;
import static pl.rensavel.vehiculum.data.TestData.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.refuel.GasStation;
import pl.rensavel.vehiculum.data.model.refuel.RefuelType;

@RunWith(RobolectricTestRunner.class)
public class GasStationsStatisticsUtilTest {

    /**
     * Counted for the active vehicle only.
     */
    @Test
    public void mostVisitedStation() {
        GasStationsStatisticsUtil_ statistics = GasStationsStatisticsUtil_.getInstance_(context());
        Vehicle vehicle = addVehicle("Car", 50f);
        assertNull(statistics.getMostVisitedStation());

        GasStation shell = addStation("Shell");
        GasStation bp = addStation("BP");
        addRefuel(1000, 0L, 100f, 5f, bp, RefuelType.FULL);
        addRefuel(1500, 0L, 100f, 5f, shell, RefuelType.FULL);
        addRefuel(2000, 0L, 100f, 5f, shell, RefuelType.FULL);
        // A refuel without a station counts for no station.
        addRefuel(2500, 0L, 100f, 5f, null, RefuelType.FULL);
        addVehicle("Other", 40f);
        for (int odometer = 100; odometer <= 300; odometer += 100) {
            addRefuel(odometer, 0L, 100f, 5f, bp, RefuelType.FULL);
        }
        // The second vehicle is active here, and its three BP refuels outnumber Shell's two.
        assertEquals("BP", statistics.getMostVisitedStation().getName());

        activate(vehicle);
        // For the first vehicle Shell has 2 refuels to BP's 1.
        assertEquals("Shell", statistics.getMostVisitedStation().getName());
    }
}
