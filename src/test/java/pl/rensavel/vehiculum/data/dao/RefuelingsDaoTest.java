/*
 * Checks that adding, editing and removing refuels rebuilds the stored consumptions and the
 * average from RefuelingStatisticsUtil_. Each refuel goes through TestData, whose default is 20
 * units at a full tank. Consumptions are counted through ConsumptionDao_ for the active vehicle,
 * and the average is read again after each change.
 */
package pl.rensavel.vehiculum.data.dao;

import static org.junit.Assert.*;
import static pl.rensavel.vehiculum.data.TestData.*;

import com.esotericsoftware.kryo.Kryo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.refuel.GasStation;
import pl.rensavel.vehiculum.data.model.refuel.Refuel;
import pl.rensavel.vehiculum.data.model.refuel.RefuelType;
import pl.rensavel.vehiculum.util.statistics.RefuelingStatisticsUtil_;

@RunWith(RobolectricTestRunner.class)
public class RefuelingsDaoTest {

    private RefuelingsDao_ refuelings;
    private ConsumptionDao_ consumptions;

    @Before
    public void setUp() {
        refuelings = RefuelingsDao_.getInstance_(context());
        consumptions = ConsumptionDao_.getInstance_(context());
    }

    private float average() {
        return RefuelingStatisticsUtil_.getInstance_(context()).calculateConsumption().getAverage();
    }

    /**
     * 20 l over 500 km is 4 l/100 km; the last 25 l over 500 km is 5, over 250 km 10.
     */
    @Test
    public void addsEditsAndDeletesRefuelsAndRecomputesConsumption() {
        addVehicle("Car", 50f);
        GasStation station = addStation("Orlen");
        addRefuel(1000);
        addRefuel(1500);
        // This refuel is 150 over 6, or 25 units. Each pair takes the volume of its later refuel,
        // so 1000 to 1500 gives 4 and 1500 to 2000 gives 5.
        Refuel last = addRefuel(2000, 7L, 150f, 6f, station, RefuelType.FULL);
        assertEquals(2, consumptions.getAll().size());
        // 4.5 is both the mean of 4 and 5 and 45 units over 1000 km; the edit below tells the two
        // apart.
        assertEquals(4.5f, average(), 0.01f);

        // The edit form writes into a copy of the loaded refuel and saves only when they differ.
        Refuel loaded = Refuel.load(Refuel.class, last.getId());
        // Kryo makes a deep copy, so changing the copy leaves loaded untouched until update is
        // called on it.
        Refuel copy = new Kryo().copy(loaded);
        assertEquals(loaded, copy);
        Refuel.Pojo pojo = Refuel.Pojo.createNew(copy);
        pojo.cost.setOdometer(1750);
        pojo.gasStation = null;
        Refuel.update(copy, pojo);
        // equals compares field values, so the changed odometer and station make the copy differ;
        // this comparison decides whether the form saves.
        assertNotEquals(loaded, copy);
        Refuel.update(loaded, pojo);
        refuelings.update(loaded);

        Refuel stored = refuelings.getAll().get(0);
        assertEquals(1750, stored.getRefuelCost().getOdometer());
        assertNull(stored.getGasStation());
        // At 1750 the last pair becomes 25 over 250 km, or 10. The result 7 is the mean of 4 and
        // 10, whereas total volume over distance would give 45 over 750, or 6.
        assertEquals(7f, average(), 0.01f);

        refuelings.remove(last.getId());
        assertEquals(2, refuelings.getAll().size());
        assertEquals(1, consumptions.getAll().size());
        // Only the 1000 to 1500 pair, at 4, is left.
        assertEquals(4f, average(), 0.01f);
    }

    /**
     * Only adjacent full refuels make a pair; a partial one between them breaks it.
     */
    @Test
    public void partialRefuelBreaksThePair() {
        addVehicle("Car", 50f);
        addRefuel(1000);
        // A partial refuel of 10 units sits between the two full ones.
        addRefuel(1250, 0L, 50f, 5f, null, RefuelType.PARTIAL);
        addRefuel(1500);

        // Neither 1000 to 1250 nor 1250 to 1500 counts, and 1000 to 1500 is not adjacent.
        assertEquals(0, consumptions.getAll().size());
        assertFalse(RefuelingStatisticsUtil_.getInstance_(context())
                .isAnyRefuelingsAvailableForConsumptionCalculations());
        // With no pairs the average is 0, not NaN.
        assertEquals(0f, average(), 0f);
    }

    /**
     * Refuels of one vehicle rebuild its consumptions and leave another's alone.
     */
    @Test
    public void consumptionsArePerVehicle() {
        Vehicle first = addVehicle("First", 50f);
        addRefuel(1000);
        addRefuel(1500);
        addVehicle("Second", 40f);
        addRefuel(300);
        addRefuel(700);
        addRefuel(1100);
        // Second has three refuels, which make two pairs; only the active vehicle's pairs are
        // counted.
        assertEquals(2, consumptions.getAll().size());

        activate(first);
        assertEquals(1, consumptions.getAll().size());
        // First's single pair survived the rebuild for Second.
        assertEquals(2, refuelings.getAll().size());
    }
}
