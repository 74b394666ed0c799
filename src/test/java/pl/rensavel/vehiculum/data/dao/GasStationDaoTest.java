/*
 * Adds and renames a gas station, then checks that a refuel pointing at it blocks deletion until
 * the refuel is removed.
 */
package pl.rensavel.vehiculum.data.dao;

import static org.junit.Assert.*;
import static pl.rensavel.vehiculum.data.TestData.*;

import android.database.sqlite.SQLiteConstraintException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.rensavel.vehiculum.data.model.refuel.GasStation;
import pl.rensavel.vehiculum.data.model.refuel.Refuel;
import pl.rensavel.vehiculum.data.model.refuel.RefuelType;

@RunWith(RobolectricTestRunner.class)
public class GasStationDaoTest {

    @Test
    public void addsRenamesAndDeletesStations() {
        GasStationDao_ stations = GasStationDao_.getInstance_(context());
        addVehicle("Car", 50f);
        GasStation station = addStation("Shell");
        // setName returns the station, so the renamed object is passed straight to update.
        stations.update(station.setName("Shell Main St"));
        // The database starts with no stations, so the rename leaves exactly one.
        assertEquals(1, stations.getAll().size());
        assertEquals("Shell Main St", stations.getById(station.getId()).getName());

        Refuel refuel = addRefuel(1000, 0L, 100f, 5f, station, RefuelType.FULL);
        try {
            // The refuel's reference makes the database throw SQLiteConstraintException and keep
            // the station.
            station.delete();
            fail("a station in use was deleted");
        } catch (SQLiteConstraintException expected) {
            assertEquals(1, stations.getAll().size());
        }

        RefuelingsDao_.getInstance_(context()).remove(refuel);
        station.delete();
        // getById gives null once the row is gone.
        assertNull(stations.getById(station.getId()));
    }
}
