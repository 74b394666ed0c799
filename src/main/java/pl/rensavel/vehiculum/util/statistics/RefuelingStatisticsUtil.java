/*
 * Computes refueling statistics: fuel consumption in the unit chosen in settings, the fuel price
 * range, the cheapest gas station and the time since the last refueling, plus in-place descending
 * sorts of refuel lists. Consumption flows from a refuel list through findPairs, which keeps
 * adjacent pairs where both refuels filled the tank, to an IConsumptionCalculator picked by
 * averageInternal. calculateConsumptionStats then folds the positive per-pair values into a
 * ConsumptionStats. The calculators subtract the first refuel's odometer from the second's, so
 * lists passed in must run from older to newer. List queries call refuelingsDao.getAll afresh each
 * time, and nothing is cached.
 */
package pl.rensavel.vehiculum.util.statistics;

import android.database.Cursor;
import android.support.v4.util.Pair;

import com.activeandroid.ActiveAndroid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.GasStationDao;
import pl.rensavel.vehiculum.data.dao.RefuelingsDao;
import pl.rensavel.vehiculum.data.model.profile.UnitsType;
import pl.rensavel.vehiculum.data.model.refuel.GasStation;
import pl.rensavel.vehiculum.data.model.refuel.Refuel;
import pl.rensavel.vehiculum.data.model.refuel.RefuelCost;
import pl.rensavel.vehiculum.util.ProfilesManager;
import pl.rensavel.vehiculum.util.SqlUtil;

@EBean(scope = EBean.Scope.Singleton)
public class RefuelingStatisticsUtil {

    public static final float KM_TO_MILE = 0.621f;
    /**
     * US gallons per liter. The km-per-gallon calculators divide a km-per-liter figure by it, e.g.
     * 10 km/L / 0.264 ≈ 37.9 km per US gallon.
     */
    public static final float LITER_TO_GAL_US = 0.264f;
    /**
     * UK gallons per liter, used the same way: 10 km/L / 0.22 ≈ 45.5 km per UK gallon.
     */
    public static final float LITER_TO_GAL_UK = 0.22f;

    /**
     * Read here only to pick the consumption unit through UnitsType.Consumption.getFromSettings.
     */
    @Pref
    Settings_ settings;

    /**
     * Turns the station id found by findTheCheapestStation into a GasStation.
     */
    @Bean
    GasStationDao gasStationDao;

    @Bean
    ProfilesManager profilesManager;

    /**
     * Source for the list-based queries here. getLastProbableRefueling treats element 0 of getAll
     * as the latest refueling.
     */
    @Bean
    RefuelingsDao refuelingsDao;

    @Bean
    SqlUtil sqlUtil;

    /**
     * Sorts in place with the highest odometer first, so the list must be modifiable. The other
     * sort methods work the same way on their own keys.
     */
    public static void sortByOdometer(List<Refuel> refuelList) {
        Collections.sort(refuelList, SortByComparators.ODOMETER_COMPARATOR);
    }

    public static void sortByDate(List<Refuel> refuelList) {
        Collections.sort(refuelList, SortByComparators.DATE_COMPARATOR);
    }

    public static void sortByCost(List<Refuel> originalRefuelList) {
        Collections.sort(originalRefuelList, SortByComparators.COST_COMPARATOR);
    }

    public static void sortByVolume(List<Refuel> originalRefuelList) {
        Collections.sort(originalRefuelList, SortByComparators.VOLUME_COMPARATOR);
    }

    /**
     * The pair list is [beforeLast, last], so distance is last's odometer minus beforeLast's and
     * fuel is last's volume. Both refuels must be full-tank ones, otherwise every field of the
     * result is 0.
     */
    public ConsumptionStats calculateConsumption(Refuel last, Refuel beforeLast, UnitsType.Consumption consumptionUnit) {
        return averageInternal(Arrays.asList(beforeLast, last), consumptionUnit);
    }

    /**
     * Same as above, with the unit taken from settings.
     */
    public ConsumptionStats calculateConsumption(Refuel last, Refuel beforeLast) {
        return averageInternal(Arrays.asList(beforeLast, last), UnitsType.Consumption.getFromSettings(settings));
    }

    /**
     * Find average consumption measured between every pair of consecutive full refuelings.
     *
     * @return consumption statistics in the unit chosen in settings
     */
    public ConsumptionStats calculateConsumption() {
        List<Refuel> refuelList = refuelingsDao.getAll();
        // Inverts the getAll order so that the older refuel comes first in each pair. A pair only
        // scores above 0 when the second refuel's odometer exceeds the first's.
        Collections.reverse(refuelList);
        return averageInternal(refuelList, UnitsType.Consumption.getFromSettings(settings));
    }

    /**
     * Runs the calculator over every adjacent full/full pair, keeps only positive results and
     * averages them. For example, per-pair values 8 and 10 give average 9, minimum 8 and maximum
     * 10. With no usable pair the seeds survive, and the ConsumptionStats constructor turns them
     * into 0.
     */
    public static ConsumptionStats calculateConsumptionStats(List<Refuel> refuelList, IConsumptionCalculator calculator) {
        // Float.MIN_VALUE is the smallest positive float, not the most negative one. It works as a
        // maximum seed only because non-positive values never reach the loop.
        float avg = 0f, min = Float.MAX_VALUE, max = Float.MIN_VALUE;
        if (validateRefuels(refuelList)) {
            final List<Pair<Refuel, Refuel>> pairList = findPairs(refuelList);
            List<Float> consumptions = new ArrayList<>(pairList.size());
            for (Pair<Refuel, Refuel> pair : pairList) {
                if (calculator.calculate(pair) > 0) {
                    consumptions.add(calculator.calculate(pair));
                }
            }
            if (!consumptions.isEmpty()) {
                for (Float cons : consumptions) {
                    if (cons < min) min = cons;
                    if (cons > max) max = cons;
                    avg += cons;
                }
                // consumptions is non-empty here, so the division never sees zero.
                avg = avg / consumptions.size();
            }
        }
        return new ConsumptionStats(avg, min, max);
    }

    /**
     * Relies on the DAO's ordering to make element 0 the latest refueling. Returns null when
     * nothing is stored.
     */
    public Refuel getLastProbableRefueling() {
        List<Refuel> refuelList = refuelingsDao.getAll();
        return (!refuelList.isEmpty()) ? refuelList.get(0) : null;
    }

    /**
     * Needs at least one stored refueling, since getLastProbableRefueling returns null on an empty
     * list.
     */
    public long getMilisSinceLastRefuel() {
        return System.currentTimeMillis() - getLastProbableRefueling().getRefuelCost().getDate();
    }

    /**
     * Only neighbouring refuels pair up, so a partial refuel breaks the chain: types full,
     * partial, full, full yield one pair, the last two. Lists with fewer than two elements give an
     * empty result because limit is size - 1.
     */
    public static List<Pair<Refuel, Refuel>> findPairs(List<Refuel> refuelList) {
        List<Pair<Refuel, Refuel>> result = new ArrayList<>();
        for (int i = 0, limit = refuelList.size() - 1; i < limit; i++) {
            final Refuel first = refuelList.get(i);
            final Refuel second = refuelList.get(i + 1);
            if (first.getRefuelType().isFull() && second.getRefuelType().isFull()) {
                result.add(Pair.create(first, second));
            }
        }
        return result;
    }

    public boolean isAnyRefuelingsAvailable() {
        return (!refuelingsDao.getAll().isEmpty());
    }

    /**
     * True only if some adjacent pair of stored refuelings are both full, which is the same
     * condition under which findPairs returns anything.
     */
    public boolean isAnyRefuelingsAvailableForConsumptionCalculations() {
        return validateRefuels(refuelingsDao.getAll());
    }

    /**
     * Returns {min, max} of the price per volume over all refuelings. Either bound becomes 0 if no
     * refuel moved it off its seed, e.g. an empty list gives {0, 0}.
     */
    public float[] getMinMaxFuelPrice() {
        float[] result = new float[]{Float.MAX_VALUE, Float.MIN_VALUE};
        List<Refuel> refuelList = refuelingsDao.getAll();
        for (Refuel refuel : refuelList) {
            final RefuelCost cost = refuel.getRefuelCost();
            final float fuelCost = cost.getCostPerVolume();
            if (fuelCost < result[0]) {
                result[0] = fuelCost;
            }
            if (fuelCost > result[1]) {
                result[1] = fuelCost;
            }
        }
        return new float[]{
                (result[0] < Float.MAX_VALUE) ? result[0] : 0,
                (result[1] > Float.MIN_VALUE) ? result[1] : 0
        };
    }

    /**
     * Joins each refueling to its station and cost, skips refuels without a station and orders by
     * price per volume, ascending. Column 1 of the first row is the station id. Returns null when
     * no refuel has a station.
     */
    public GasStation findTheCheapestStation() {
        long id = -1L;

        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(
                "select gs.name, gs.Id, rc.costPerVolume as costPerVol from refuelings as r " +
                        "JOIN gas_stations as gs on r.gasStation=gs.Id " +
                        "JOIN refuel_costs as rc on r.cost=rc.Id " +
                        "WHERE r.gasStation NOT NULL " +
                        "ORDER BY costPerVol ASC;", null);

        // rows are ordered by ascending price, so the first one is the cheapest
        if (cursor.moveToFirst()) {
            id = cursor.getLong(1);
        }
        cursor.close();

        return (id != -1L) ? gasStationDao.getById(id) : null;
    }


    /**
     * Maps each consumption unit to its calculator and then hands the list to
     * calculateConsumptionStats, just as the static path does.
     */
    private ConsumptionStats averageInternal(List<Refuel> refuelList, UnitsType.Consumption consumption) {
        IConsumptionCalculator toCalculate = null;

        switch (consumption) {
            case LITER_PER_HUNDRED_KM:
                toCalculate = literPer100Kilometers;
                break;
            case KM_PER_LITER:
                toCalculate = kmPerLiter;
                break;
            case KM_PER_GALLON_US:
                toCalculate = kmPerGallonUs;
                break;
            case KM_PER_GALLON_UK:
                toCalculate = kmPerGallonUk;
                break;
            case MILE_PER_GALLON_US:
                toCalculate = milePerGallonUs;
                break;
            case MILE_PER_GALLON_UK:
                toCalculate = milePerGallonUk;
        }
        return calculateConsumptionStats(refuelList, toCalculate);
    }

    /**
     * Null lists, empty lists and lists without an adjacent full/full pair all fail. The null
     * check has to come before isEmpty.
     */
    private static boolean validateRefuels(List<Refuel> refuelList) {
        return (refuelList != null && !refuelList.isEmpty() && validateFullTanks(refuelList));
    }

    /**
     * Stops at the first adjacent pair where both refuels are full. A single-element list never
     * enters the loop and yields false.
     */
    private static boolean validateFullTanks(List<Refuel> refuelList) {
        boolean result = false;
        for (int i = 0, limit = refuelList.size() - 1; i < limit; i++) {
            Refuel first = refuelList.get(i);
            Refuel second = refuelList.get(i + 1);
            if (first.getRefuelType().isFull() && second.getRefuelType().isFull()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Fuel used is the newer refuel's volume. For example, 50 L over 500 km gives
     * 50/500*100 = 10 L/100 km. A zero distance gives Infinity, and an odometer going
     * backwards gives a negative distance; both become 0.
     */
    public static final IConsumptionCalculator literPer100Kilometers = new IConsumptionCalculator() {
        @Override
        public float calculate(Pair<Refuel, Refuel> refuelPair) {
            final float volume = refuelPair.second.getRefuelCost().getVolume();
            final float difference = refuelPair.second.getRefuelCost().getOdometer() -
                    refuelPair.first.getRefuelCost().getOdometer();
            float result = (volume / difference) * 100F;
            // 0 L over 0 km is 0/0 = NaN and also becomes 0. 0 L over a positive distance gives 0,
            // which calculateConsumptionStats then drops.
            if ((Math.signum(difference) == -1) || Float.isInfinite(result) || Float.isNaN(result)) {
                result = 0F;
            }
            return result;
        }
    };

    /**
     * Works out to distance / volume: 500 km on 50 L gives 100 / ((50 / 500) * 100) = 10 km/L.
     * Zero volume gives 100 / 0 = Infinity and zero distance gives 100 / Infinity = 0; both end up
     * as 0 and are dropped.
     */
    public static final IConsumptionCalculator kmPerLiter = new IConsumptionCalculator() {
        @Override
        public float calculate(Pair<Refuel, Refuel> refuelPair) {
            final float volume = refuelPair.second.getRefuelCost().getVolume();
            final float difference = refuelPair.second.getRefuelCost().getOdometer() -
                    refuelPair.first.getRefuelCost().getOdometer();
            float result = 100F / ((volume / difference) * 100F);
            if ((Math.signum(difference) == -1) || Float.isInfinite(result) || Float.isNaN(result)) {
                result = 0F;
            }
            return result;
        }
    };

    /**
     * The km-per-liter figure divided by gallons per liter: 500 km on 50 L gives 10 / 0.264 ≈ 37.9
     * km per US gallon.
     */
    public static final IConsumptionCalculator kmPerGallonUs = new IConsumptionCalculator() {
        @Override
        public float calculate(Pair<Refuel, Refuel> refuelPair) {
            final float volume = refuelPair.second.getRefuelCost().getVolume();
            final float difference = refuelPair.second.getRefuelCost().getOdometer() -
                    refuelPair.first.getRefuelCost().getOdometer();
            float result = (100F / ((volume / difference) * 100F)) / LITER_TO_GAL_US;
            if ((Math.signum(difference) == -1) || Float.isInfinite(result) || Float.isNaN(result)) {
                result = 0F;
            }
            return result;
        }
    };

    /**
     * As kmPerGallonUs but with the UK factor: 10 / 0.22 ≈ 45.5 km per UK gallon.
     */
    public static final IConsumptionCalculator kmPerGallonUk = new IConsumptionCalculator() {
        @Override
        public float calculate(Pair<Refuel, Refuel> refuelPair) {
            final float volume = refuelPair.second.getRefuelCost().getVolume();
            final float difference = refuelPair.second.getRefuelCost().getOdometer() -
                    refuelPair.first.getRefuelCost().getOdometer();
            float result = (100F / ((volume / difference) * 100F)) / LITER_TO_GAL_UK;
            if ((Math.signum(difference) == -1) || Float.isInfinite(result) || Float.isNaN(result)) {
                result = 0F;
            }
            return result;
        }
    };

    /**
     * 500 km on 50 L gives (62.1371 / 10) / 0.264 ≈ 23.5 miles per US gallon.
     */
    public static final IConsumptionCalculator milePerGallonUs = new IConsumptionCalculator() {
        @Override
        public float calculate(Pair<Refuel, Refuel> refuelPair) {
            final float volume = refuelPair.second.getRefuelCost().getVolume();
            final float difference = refuelPair.second.getRefuelCost().getOdometer() -
                    refuelPair.first.getRefuelCost().getOdometer();
            // The same shape as kmPerGallonUs with 62.1371 (100 miles per 160.9344 km) in place of 100.
            float result = (62.1371F / ((volume / difference) * 100F)) / LITER_TO_GAL_US;
            if ((Math.signum(difference) == -1) || Float.isInfinite(result) || Float.isNaN(result)) {
                result = 0F;
            }
            return result;
        }
    };

    /**
     * The same trip gives 6.21371 / 0.22 ≈ 28.2 miles per UK gallon.
     */
    public static final IConsumptionCalculator milePerGallonUk = new IConsumptionCalculator() {
        @Override
        public float calculate(Pair<Refuel, Refuel> refuelPair) {
            final float volume = refuelPair.second.getRefuelCost().getVolume();
            final float difference = refuelPair.second.getRefuelCost().getOdometer() -
                    refuelPair.first.getRefuelCost().getOdometer();
            // The same shape as kmPerGallonUk with 62.1371 (100 miles per 160.9344 km) in place of 100.
            float result = (62.1371F / ((volume / difference) * 100F)) / LITER_TO_GAL_UK;
            if ((Math.signum(difference) == -1) || Float.isInfinite(result) || Float.isNaN(result)) {
                result = 0F;
            }
            return result;
        }
    };

    /**
     * Comparators used by the sortBy methods. Each orders by its key from largest to smallest and
     * returns 0 on equal keys.
     */
    private final static class SortByComparators {

        /**
         * Descending by odometer: keys 100, 300, 200 sort to 300, 200, 100.
         */
        public static final Comparator<Refuel> ODOMETER_COMPARATOR = new Comparator<Refuel>() {
            @Override
            public int compare(Refuel lhs, Refuel rhs) {
                // Equal keys return 0.
                int result = 1;
                if (lhs.getRefuelCost().getOdometer() > rhs.getRefuelCost().getOdometer()) {
                    result = -1;
                } else if (lhs.getRefuelCost().getOdometer() == rhs.getRefuelCost().getOdometer()) {
                    result = 0;
                }
                return result;
            }
        };

        public static final Comparator<Refuel> DATE_COMPARATOR = new Comparator<Refuel>() {
            @Override
            public int compare(Refuel lhs, Refuel rhs) {
                int result = 1;
                if (lhs.getRefuelCost().getDate() > rhs.getRefuelCost().getDate()) {
                    result = -1;
                } else if (lhs.getRefuelCost().getDate() == rhs.getRefuelCost().getDate()) {
                    result = 0;
                }
                return result;
            }
        };

        public static final Comparator<Refuel> COST_COMPARATOR = new Comparator<Refuel>() {
            @Override
            public int compare(Refuel lhs, Refuel rhs) {
                int result = 1;
                if (lhs.getRefuelCost().getCost() > rhs.getRefuelCost().getCost()) {
                    result = -1;
                } else if (lhs.getRefuelCost().getCost() == rhs.getRefuelCost().getCost()) {
                    result = 0;
                }
                return result;
            }
        };

        public static Comparator<? super Refuel> VOLUME_COMPARATOR = new Comparator<Refuel>() {
            @Override
            public int compare(Refuel lhs, Refuel rhs) {
                int result = 1;
                if (lhs.getRefuelCost().getVolume() > rhs.getRefuelCost().getVolume()) {
                    result = -1;
                } else if (lhs.getRefuelCost().getVolume() == rhs.getRefuelCost().getVolume()) {
                    result = 0;
                }
                return result;
            }
        };


    }

    /**
     * Result of a consumption calculation: average, minimum and maximum, all 0 when no pair could
     * be measured.
     */
    public static final class ConsumptionStats {

        public static ConsumptionStats createEmpty() {
            return new ConsumptionStats(0F, 0F, 0F);
        }

        private float average, minimum, maximum;

        /**
         * Turns the seeds that calculateConsumptionStats leaves when nothing was measured (minimum
         * Float.MAX_VALUE, maximum Float.MIN_VALUE) into 0.
         */
        private ConsumptionStats(float average, float minimum, float maximum) {
            this.average = average;
            this.minimum = (minimum == Float.MAX_VALUE) ? 0F : minimum;
            this.maximum = (maximum != Float.MIN_VALUE) ? maximum : 0F;
        }

        public float getAverage() {
            return average;
        }

        public float getMinimum() {
            return minimum;
        }

        public float getMaximum() {
            return maximum;
        }

        @Override
        public String toString() {
            return "Minimum: " + minimum + ", maximum: " + maximum + ", average: " + average;
        }
    }

    /**
     * One implementation per consumption unit. A result of 0 or below marks a pair that could not
     * be measured, and calculateConsumptionStats skips it.
     */
    public interface IConsumptionCalculator {

        float calculate(Pair<Refuel, Refuel> refuelPair);
    }
}
