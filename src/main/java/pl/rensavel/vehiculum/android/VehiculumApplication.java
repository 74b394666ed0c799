/*
 * Runs the process-wide setup once, when the application object is created and before any
 * activity. It opens the ActiveAndroid database with the listed model classes, registers the
 * LoganSquare converters for the type enums, and connects DAO operations to the events dispatcher.
 * It then runs the first-run steps while no app token is stored. The instance it saves is the one
 * getInstance returns.
 */
package pl.rensavel.vehiculum.android;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.content.ContentProvider;
import com.bluelinelabs.logansquare.LoganSquare;

import pl.rensavel.vehiculum.connection.model.event.EventEnvelopeWrapper;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.AbstractDao;
import pl.rensavel.vehiculum.data.model.expense.Category;
import pl.rensavel.vehiculum.data.model.expense.Expense;
import pl.rensavel.vehiculum.data.model.expense.ExpenseType;
import pl.rensavel.vehiculum.data.model.expense.OdometerCost;
import pl.rensavel.vehiculum.data.model.expense.Shop;
import pl.rensavel.vehiculum.data.model.other.Photo;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.profile.VehicleType;
import pl.rensavel.vehiculum.data.model.refuel.Consumption;
import pl.rensavel.vehiculum.data.model.refuel.FuelType;
import pl.rensavel.vehiculum.data.model.refuel.GasStation;
import pl.rensavel.vehiculum.data.model.refuel.Refuel;
import pl.rensavel.vehiculum.data.model.refuel.RefuelCost;
import pl.rensavel.vehiculum.data.model.refuel.RefuelType;
import pl.rensavel.vehiculum.data.model.reminder.OdometerReminder;
import pl.rensavel.vehiculum.data.model.reminder.ReminderCategory;
import pl.rensavel.vehiculum.data.model.reminder.ReminderType;
import pl.rensavel.vehiculum.data.model.reminder.TimeReminder;
import pl.rensavel.vehiculum.data.observer.RefuelObserver_;
import pl.rensavel.vehiculum.data.sync.dispatcher.EventsDispatcher_;
import pl.rensavel.vehiculum.util.AppProfileManager_;
import pl.rensavel.vehiculum.util.FirstRunUtil_;

/**
 * Sets up what nothing else starts: the database, the JSON converters, the sync listener, the
 * refuel observer and the data of a first run.
 */
public class VehiculumApplication extends Application {

    /**
     * Set in onCreate and null until then.
     */
    private static VehiculumApplication instance;

    public static VehiculumApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored right after super.onCreate, so anything called later in this method can already
        // reach getInstance.
        instance = this;

        // Must come before the raw execSQL below and the DAO and first-run steps, since they all
        // use the database opened here.
        ActiveAndroid.initialize(this, "vehiculum.db", Vehicle.class, Photo.class, GasStation.class,
                RefuelCost.class, Refuel.class, Consumption.class, Category.class, Shop.class,
                OdometerCost.class, Expense.class, ReminderCategory.class, TimeReminder.class,
                OdometerReminder.class, EventEnvelopeWrapper.class);
        // ExpensesStatisticsUtil sums this table, which no model writes.
        ActiveAndroid.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS costs "
                + "(cost REAL, date INTEGER, associatedVehicle INTEGER)");

        // Each converter maps its type to and from a JSON value, so these must be registered
        // before any object holding such a field is parsed or serialised.
        LoganSquare.registerTypeConverter(ReminderType.class, new ReminderType.ReminderTypeConverter());
        LoganSquare.registerTypeConverter(RefuelType.class, new RefuelType.RefuelTypeConverter());
        LoganSquare.registerTypeConverter(FuelType.class, new FuelType.FuelTypeConverter());
        LoganSquare.registerTypeConverter(VehicleType.class, new VehicleType.VehicleTypeConverter());
        LoganSquare.registerTypeConverter(ExpenseType.class, new ExpenseType.ExpenseTypeConverter());

        // Set before the first-run steps, so any DAO operation they make is reported to the
        // dispatcher's listener as well.
        AbstractDao.setOperationsListener(EventsDispatcher_.getInstance_(this).getEntityOperationsListener());
        // A saved or deleted refuel starts the odometer reminder check.
        getContentResolver().registerContentObserver(ContentProvider.createUri(Refuel.class, null), true,
                RefuelObserver_.getInstance_(this));

        // No app token is stored until the first run has been handled.
        if (new Settings_(this).appToken().getOr(null) == null) {
            FirstRunUtil_.getInstance_(this).prepareDataOnFirstRun();
            // Runs after the data preparation. If neither step leads to a stored app token, both
            // run again on the next start.
            AppProfileManager_.getInstance_(this).handleFirstRun();
        }
    }
}
