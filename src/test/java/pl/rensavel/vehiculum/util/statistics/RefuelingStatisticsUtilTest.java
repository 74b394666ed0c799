/*
 * Checks RefuelingStatisticsUtil: average consumption in each unit the settings offer, both for
 * the active vehicle and for a stored refuel pair; its static descending sorts on lists full of
 * equal keys; and the fuel price range with the cheapest station. Data comes from TestData helpers
 * and, for the sorts, from refuels built in memory.
 */
package pl.rensavel.vehiculum.util.statistics;

import static org.junit.Assert.*;
import static pl.rensavel.vehiculum.data.TestData.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.ConsumptionDao_;
import pl.rensavel.vehiculum.data.model.profile.UnitsType.Consumption;
import pl.rensavel.vehiculum.data.model.refuel.GasStation;
import pl.rensavel.vehiculum.data.model.refuel.Refuel;
import pl.rensavel.vehiculum.data.model.refuel.RefuelType;

@RunWith(RobolectricTestRunner.class)
public class RefuelingStatisticsUtilTest {

    /**
     * The newer refuel's 50 l over 500 km is 10 l/100 km (not the 45 l tank, not the older 40 l),
     * in every unit of the settings (the graphs' pair variant too).
     */
    @Test
    public void consumptionInEveryUnit() {
        RefuelingStatisticsUtil_ statistics = RefuelingStatisticsUtil_.getInstance_(context());
        addVehicle("Car", 45f);
        addRefuel(1000, 0L, 200f, 5f, null, RefuelType.FULL);
        addRefuel(1500, 1L, 250f, 5f, null, RefuelType.FULL);
        Consumption[] units = {Consumption.LITER_PER_HUNDRED_KM, Consumption.KM_PER_LITER,
                Consumption.KM_PER_GALLON_US, Consumption.KM_PER_GALLON_UK,
                Consumption.MILE_PER_GALLON_US, Consumption.MILE_PER_GALLON_UK};
        // From 10 l/100 km: 100 / 10 = 10 km/l; times 3.785 l per US gallon gives 37.85, times
        // 4.546 per UK gallon 45.46; divided by 1.609 km per mile these give 23.52 and 28.25 mpg.
        float[] expected = {10f, 10f, 37.85f, 45.46f, 23.52f, 28.25f};
        // The consumption row stored for the two refuels, fully qualified because
        // UnitsType.Consumption is imported under the same simple name.
        pl.rensavel.vehiculum.data.model.refuel.Consumption pair =
                ConsumptionDao_.getInstance_(context()).getAll().get(0);

        for (int i = 0; i < units.length; i++) {
            // The unit setting is stored as the enum constant's name.
            new Settings_(context()).unitsConsumption().put(units[i].name());
            assertEquals(units[i].name(), expected[i], statistics.calculateConsumption().getAverage(), 0.05f);
            assertEquals(units[i].name(), expected[i], statistics.calculateConsumption(
                    pair.getLastRefuel(), pair.getPreviousRefuel()).getAverage(), 0.05f);
        }
    }

    /**
     * 32 refuels alternating between two odometers, dates, costs and volumes: each sort puts the
     * larger first.
     */
    @Test
    public void sortsManyRefuelsWithEqualKeys() {
        List<Refuel> refuels = new ArrayList<>();
        // Even i gives 1000, 0, 100 and 20, odd i gives 1001, 1, 101 and 21, so 16 refuels hold
        // each value of every key.
        for (int i = 0; i < 32; i++) {
            Refuel.Pojo pojo = Refuel.Pojo.createNew();
            pojo.cost.setOdometer(1000 + i % 2);
            pojo.date = i % 2;
            pojo.cost.setCost(100f + i % 2);
            pojo.cost.setVolume(20f + i % 2);
            Refuel refuel = Refuel.createNew();
            Refuel.update(refuel, pojo);
            refuels.add(refuel);
        }
        RefuelingStatisticsUtil.sortByOdometer(refuels);
        // Positions 15 and 16 are the boundary: all 16 larger values must come before the 16
        // smaller ones.
        assertEquals(1001, refuels.get(15).getRefuelCost().getOdometer());
        assertEquals(1000, refuels.get(16).getRefuelCost().getOdometer());
        RefuelingStatisticsUtil.sortByDate(refuels);
        assertEquals(1L, refuels.get(15).getRefuelCost().getDate());
        assertEquals(0L, refuels.get(16).getRefuelCost().getDate());
        RefuelingStatisticsUtil.sortByCost(refuels);
        assertEquals(101f, refuels.get(15).getRefuelCost().getCost(), 0f);
        assertEquals(100f, refuels.get(16).getRefuelCost().getCost(), 0f);
        RefuelingStatisticsUtil.sortByVolume(refuels);
        assertEquals(21f, refuels.get(15).getRefuelCost().getVolume(), 0f);
        assertEquals(20f, refuels.get(16).getRefuelCost().getVolume(), 0f);
    }

    @Test
    public void fuelPricesAndCheapestStation() {
        RefuelingStatisticsUtil_ statistics = RefuelingStatisticsUtil_.getInstance_(context());
        addVehicle("Car", 50f);
        // With no refuels both prices are 0 and there is no cheapest station.
        assertArrayEquals(new float[]{0f, 0f}, statistics.getMinMaxFuelPrice(), 0f);
        assertNull(statistics.findTheCheapestStation());

        GasStation shell = addStation("Shell");
        GasStation bp = addStation("BP");
        addRefuel(1000, 0L, 100f, 5.2f, shell, RefuelType.FULL);
        addRefuel(1500, 0L, 100f, 4.9f, bp, RefuelType.PARTIAL);
        addRefuel(2000, 0L, 100f, 5.5f, null, RefuelType.FULL);

        // 4.9 comes from a partial refuel and 5.5 from one without a station: both count for the
        // price range.
        assertArrayEquals(new float[]{4.9f, 5.5f}, statistics.getMinMaxFuelPrice(), 0.001f);
        // BP wins at 4.9 although its refuel was partial.
        assertEquals("BP", statistics.findTheCheapestStation().getName());
    }
}
