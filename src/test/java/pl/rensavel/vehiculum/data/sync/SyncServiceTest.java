/*
 * Runs SyncService end to end under Robolectric against a local SyncServer, whose address reaches
 * Connection through the Connection.SERVER_URL_PROPERTY system property set in setUp. Each test
 * makes changes through the DAOs and ProfilesManager, which queue pending events in SyncManager
 * while sync intents get started. runStartedSyncs then takes those intents and runs them on the
 * test thread, and the test checks DAOs, Settings_ and the broadcasts sent. newInstall wipes the
 * database and the Settings preferences and reruns Application.onCreate, so the same account then
 * downloads what the first install uploaded.
 */
package pl.rensavel.vehiculum.data.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.content.ContentProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.rensavel.vehiculum.connection.Connection;
import pl.rensavel.vehiculum.connection.Connection_;
import pl.rensavel.vehiculum.connection.model.event.EventEnvelope;
import pl.rensavel.vehiculum.connection.model.event.EventType;
import pl.rensavel.vehiculum.connection.model.event.PayloadEnvelope;
import pl.rensavel.vehiculum.connection.model.event.factory.EventEnvelopeFactory_;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.CategoryDao_;
import pl.rensavel.vehiculum.data.dao.ExpensesDao_;
import pl.rensavel.vehiculum.data.dao.GasStationDao_;
import pl.rensavel.vehiculum.data.dao.OdometerReminderDao_;
import pl.rensavel.vehiculum.data.dao.RefuelingsDao_;
import pl.rensavel.vehiculum.data.dao.ReminderCategoryDao_;
import pl.rensavel.vehiculum.data.dao.TimeReminderDao_;
import pl.rensavel.vehiculum.data.dao.VehiclesDao_;
import pl.rensavel.vehiculum.data.model.expense.Category;
import pl.rensavel.vehiculum.data.model.expense.Expense;
import pl.rensavel.vehiculum.data.model.expense.ExpenseType;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.refuel.GasStation;
import pl.rensavel.vehiculum.data.model.refuel.Refuel;
import pl.rensavel.vehiculum.data.model.refuel.RefuelType;
import pl.rensavel.vehiculum.data.model.reminder.OdometerReminder;
import pl.rensavel.vehiculum.data.model.reminder.ReminderCategory;
import pl.rensavel.vehiculum.data.model.reminder.TimeReminder;
import pl.rensavel.vehiculum.stub.SyncServer;
import pl.rensavel.vehiculum.util.ProfilesManager_;
import pl.rensavel.vehiculum.util.premium.PremiumUtil_;

/**
 * Sync against the stand-in server: local changes of a premium user become pending events and go
 * up, and another device of the same account gets them down through SyncManager.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    /**
     * Used by every install within a test, so the reinstalled app reads back, under the same
     * account, the events the first one uploaded.
     */
    private static final String ACCOUNT = "driver@example.com";

    /**
     * Robolectric's Application; newInstall reruns onCreate on this same object, so the
     * getInstance_(context) singletons used after it still take this context.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * A new server for each test, as JUnit builds a new instance per test method; it is started in
     * setUp and stopped in tearDown.
     */
    private final SyncServer server = new SyncServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // Connection takes the server address from this property; the unreachable-server test
        // overwrites it, so it is set again before every test.
        System.setProperty(Connection.SERVER_URL_PROPERTY, server.getUrl());
    }

    @After
    public void tearDown() {
        // Cleared so the address of the stopped server does not leak into other test classes
        // running in the same JVM.
        System.clearProperty(Connection.SERVER_URL_PROPERTY);
        server.stop();
    }

    @Test
    public void premiumChangesGoUpAndAreAppliedOnAnotherDevice() {
        premiumAccount();
        Vehicle vehicle = ProfilesManager_.getInstance_(context).addNewVehicle(new Vehicle.Builder()
                .setMark("Skoda").setModel("Fabia").setEngine(1400).setTank(45).build());
        settings().activeVehicle().put(vehicle.getId());
        GasStation station = new GasStation().setName("Orlen");
        GasStationDao_.getInstance_(context).add(station);
        Refuel refuel = addRefuel(12000, station);
        // Added and removed again: both steps queue an event, two of the 14 counted below, yet
        // only the 12000 refuel exists after the sync on either install.
        RefuelingsDao_.getInstance_(context).remove(addRefuel(12500, station));
        Category ferry = addCategory("Ferry");
        Expense expense = Expense.create(vehicle, 12.5f, "city", ferry, 2000000L, 12100, null);
        expense.setType(ExpenseType.EXPENSE);
        ExpensesDao_.getInstance_(context).add(expense);
        Expense removed = Expense.create(vehicle, 7f, null, ferry, 3000000L, 12200, null);
        removed.setType(ExpenseType.EXPENSE);
        ExpensesDao_.getInstance_(context).add(removed);
        // The same for an expense: its add and its remove are both queued, and only the first
        // expense is left on both installs.
        ExpensesDao_.getInstance_(context).remove(removed);
        ReminderCategory tyres = new ReminderCategory();
        tyres.setName("Tyres");
        ReminderCategoryDao_.getInstance_(context).add(tyres);
        // The first reminder category in the table becomes the reminders' category; its uuid is
        // checked on the new install, so the reminder's reference to it must come down too.
        ReminderCategory insurance = ReminderCategoryDao_.getInstance_(context).getAll().get(0);
        TimeReminderDao_.getInstance_(context).add(TimeReminder.create(5000000L, insurance, "policy", false));
        OdometerReminderDao_.getInstance_(context).add(OdometerReminder.create(15000, "oil", insurance));
        // edits
        refuel.getRefuelCost().setCost(210);
        RefuelingsDao_.getInstance_(context).update(refuel);
        vehicle.setName("Family car");
        VehiclesDao_.getInstance_(context).update(vehicle);
        // One event per change: vehicle 1, station 1, refuels 2 adds + 1 remove, Ferry 1, expenses
        // 2 adds + 1 remove, Tyres 1, two reminders, two updates: 1 + 1 + 3 + 1 + 3 + 1 + 2 + 2 =
        // 14.
        assertEquals(14, SyncManager_.getInstance_(context).getPendingEvents().size());

        // Runs the sync intents started so far; the empty queue afterwards shows every event was
        // uploaded.
        runStartedSyncs();
        assertTrue(SyncManager_.getInstance_(context).getPendingEvents().isEmpty());
        // this device's own events come back down without doubling anything
        assertEquals(1, VehiclesDao_.getInstance_(context).getAll().size());
        assertEquals(1, RefuelingsDao_.getInstance_(context).getAll().size());
        assertEquals(1, ExpensesDao_.getInstance_(context).getAll().size());
        assertEquals(1, GasStationDao_.getInstance_(context).getAll().size());
        assertEquals(1, OdometerReminderDao_.getInstance_(context).getAll().size());

        // the same account on a new install
        newInstall();
        // newInstall cleared the Settings preferences, so the account mail is put again together
        // with the premium state.
        premiumAccount();
        runStartedSyncs();

        // A download that brought events; in the empty-download case lastSync stays unset instead.
        assertTrue(broadcasts().contains(SyncService.SYNC_DOWNLOAD_NON_EMPTY_DATA));
        assertTrue(settings().lastSync().get() > 0);
        Vehicle synced = ProfilesManager_.getInstance_(context).getActiveVehicle();
        // Matched by uuid, not by id: the row ids of the new database need not equal the first
        // install's.
        assertEquals(vehicle.getUuid(), synced.getUuid());
        // The rename arrives too, so the vehicle's update event is applied after its create.
        assertEquals("Family car", synced.getName());
        List<Refuel> refuels = RefuelingsDao_.getInstance_(context).getAll();
        assertEquals(1, refuels.size());
        // 12000 is the refuel that was kept; 210 is its edited cost, not the 200 that addRefuel
        // set.
        assertEquals(12000, refuels.get(0).getRefuelCost().getOdometer());
        assertEquals(210f, refuels.get(0).getRefuelCost().getCost(), 0.001f);
        // The refuel's station reference points at the downloaded Orlen row.
        assertEquals("Orlen", refuels.get(0).getGasStation().getName());
        List<Expense> expenses = ExpensesDao_.getInstance_(context).getAll();
        assertEquals(1, expenses.size());
        assertEquals(expense.getUuid(), expenses.get(0).getUuid());
        assertEquals(12.5f, expenses.get(0).getOdometerCost().getCost(), 0.001f);
        assertEquals("Ferry", expenses.get(0).getCategory().getName());
        assertNotNull(CategoryDao_.getInstance_(context).getByWhere("name", "Ferry"));
        assertNotNull(ReminderCategoryDao_.getInstance_(context).getByWhere("name", "Tyres"));
        // Tyres was a reminder category, so it must land only in the ReminderCategory table, not
        // among expense categories.
        assertNull(CategoryDao_.getInstance_(context).getByWhere("name", "Tyres"));
        List<TimeReminder> reminders = TimeReminderDao_.getInstance_(context).getAll();
        assertEquals(1, reminders.size());
        assertEquals("policy", reminders.get(0).getNote());
        assertEquals(insurance.getUuid(), reminders.get(0).getCategory().getUuid());
        assertEquals(15000, OdometerReminderDao_.getInstance_(context).getAll().get(0).getOdometer());
        // applied remote data is not queued to go up again
        assertTrue(SyncManager_.getInstance_(context).getPendingEvents().isEmpty());
    }

    @Test
    public void connectivityChangeSyncsPremiumUsersOnly() {
        // Mail only, no premium: a free user.
        settings().userMail().put(ACCOUNT);
        ProfilesManager_.getInstance_(context).addNewVehicle(new Vehicle.Builder()
                .setMark("Fiat").setModel("Panda").setEngine(1200).setTank(35).build());
        // a free user's change is queued, and no sync starts
        assertEquals(1, SyncManager_.getInstance_(context).getPendingEvents().size());
        // getNextStartedService removes and returns the oldest started intent, null when none is
        // left, so each check consumes what it finds.
        assertNull(shadowOf(context).getNextStartedService());
        connectivityChanged();
        assertNull(shadowOf(context).getNextStartedService());

        // Premium is set straight in Settings_ this time, not through PremiumUtil.
        settings().isPremiumApp().put(true);
        connectivityChanged();
        // The connectivity receiver now starts a trySyncData intent.
        Intent sync = shadowOf(context).getNextStartedService();
        assertEquals(SyncService.TRY_SYNC_DATA_ACTION, sync.getAction());
        // Running it uploads the vehicle queued while the user was free, emptying the queue.
        runSync(sync);
        assertTrue(SyncManager_.getInstance_(context).getPendingEvents().isEmpty());

        // offline: nothing starts
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: the receiver must start nothing even for a premium user.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        connectivityChanged();
        assertNull(shadowOf(context).getNextStartedService());
    }

    @Test
    public void unreachableServerKeepsEventsAndReportsTheError() {
        // A loopback port the test expects nothing to answer on, so every request fails.
        System.setProperty(Connection.SERVER_URL_PROPERTY, "http://127.0.0.1:1");
        premiumAccount();
        ProfilesManager_.getInstance_(context).addNewVehicle(new Vehicle.Builder()
                .setMark("Fiat").setModel("Panda").setEngine(1200).setTank(35).build());
        runStartedSyncs();
        // The failure is reported as a broadcast, and the queued vehicle event is kept for a later
        // try.
        assertTrue(broadcasts().contains(SyncService.SYNC_DOWNLOAD_ERROR));
        assertEquals(1, SyncManager_.getInstance_(context).getPendingEvents().size());
        // lastSync has no value yet, so getOr returns the 0 default; a failed sync must not set
        // it.
        assertEquals(0L, (long) settings().lastSync().getOr(0L));

        // with the server back, an empty download leaves the sync time alone and the upload goes
        System.setProperty(Connection.SERVER_URL_PROPERTY, server.getUrl());
        // No new change started a sync, so the trySyncData intent is built by hand.
        runSync(SyncService_.intent(context).trySyncData().get());
        // The download is empty because nothing for this account ever reached this server.
        assertTrue(broadcasts().contains(SyncService.SYNC_DOWNLOAD_EMPTY_DATA));
        assertEquals(0L, (long) settings().lastSync().getOr(0L));
        assertTrue(SyncManager_.getInstance_(context).getPendingEvents().isEmpty());
    }

    @Test
    public void editsOfSyncedExpensesAndRefuelsComeDownWithTheirNewReferences() {
        premiumAccount();
        Vehicle vehicle = ProfilesManager_.getInstance_(context).addNewVehicle(new Vehicle.Builder()
                .setMark("Fiat").setModel("Panda").setEngine(1200).setTank(35).build());
        settings().activeVehicle().put(vehicle.getId());
        Category ferry = addCategory("Ferry");
        Category parking = addCategory("Parking");
        Expense expense = Expense.create(vehicle, 12.5f, null, ferry, 2000000L, 12100, null);
        expense.setType(ExpenseType.EXPENSE);
        ExpensesDao_.getInstance_(context).add(expense);
        GasStation orlen = new GasStation().setName("Orlen");
        GasStationDao_.getInstance_(context).add(orlen);
        GasStation bp = new GasStation().setName("BP");
        GasStationDao_.getInstance_(context).add(bp);
        Refuel refuel = addRefuel(12000, orlen);
        // edits: another category and a receipt photo, another station
        Expense.update(expense, 15f, "ticket", parking, 2000000L, 12100, "/receipts/parking.jpg", false);
        ExpensesDao_.getInstance_(context).update(expense);
        refuel.setGasStation(bp);
        RefuelingsDao_.getInstance_(context).update(refuel);
        // Uploads the creates and both updates; the new install below must end with the updated
        // values, not the created ones.
        runStartedSyncs();

        newInstall();
        premiumAccount();
        runStartedSyncs();

        // Only one expense exists, so get(0) is the edited one.
        Expense synced = ExpensesDao_.getInstance_(context).getAll().get(0);
        assertEquals(15f, synced.getOdometerCost().getCost(), 0.001f);
        assertEquals("Parking", synced.getCategory().getName());
        // The receipt photo path comes down with the expense's cost.
        assertEquals("/receipts/parking.jpg", synced.getOdometerCost().getPhoto().getPath());
        assertEquals("BP", RefuelingsDao_.getInstance_(context).getAll().get(0).getGasStation().getName());
    }

    @Test
    public void failedOrVehicleLessBatchesLeaveLocalChangesQueued() throws Exception {
        // an account whose only data is a category
        premiumAccount();
        addCategory("Ferry");
        runStartedSyncs();
        newInstall();
        premiumAccount();
        runStartedSyncs();
        // The download counts as non-empty and sets lastSync although the account has no vehicle.
        assertTrue(broadcasts().contains(SyncService.SYNC_DOWNLOAD_NON_EMPTY_DATA));
        assertTrue(settings().lastSync().get() > 0);
        assertNotNull(CategoryDao_.getInstance_(context).getByWhere("name", "Ferry"));

        // a payload that cannot be read
        EventEnvelope envelope = new EventEnvelope();
        envelope.setEventType(EventType.CREATE);
        envelope.setPayloadEnvelope(new PayloadEnvelope());
        envelope.getPayloadEnvelope().setType(Category.class.getSimpleName());
        // Truncated JSON, so reading the Category payload fails.
        envelope.getPayloadEnvelope().setPayload("{\"name\":");
        try {
            // handleNewData must pass the IOException on to the caller; fail() is reached only if
            // it returns normally.
            SyncManager_.getInstance_(context).handleNewData(Collections.singletonList(envelope));
            fail();
        } catch (IOException expected) {
        }
        addCategory("Parking");
        // The queue was empty after the download, since applied data is not queued, so this single
        // event is Parking's create: a failed batch still leaves local changes being recorded.
        assertEquals(1, SyncManager_.getInstance_(context).getPendingEvents().size());
    }

    @Test
    public void whatAnotherDeviceUploadsWhileABatchIsAppliedComesDownNext() {
        premiumAccount();
        ProfilesManager_.getInstance_(context).addNewVehicle(new Vehicle.Builder()
                .setMark("Fiat").setModel("Panda").setEngine(1200).setTank(35).build());
        runStartedSyncs();

        // a new install gets the vehicle; as it is stored, another device adds a category
        newInstall();
        premiumAccount();
        // Never saved locally; it only feeds the event that another device uploads.
        final Category ferry = new Category();
        ferry.setName("Ferry");
        // Watches the Vehicle uri and its descendants, so it fires when the downloaded vehicle is
        // stored on this install.
        context.getContentResolver().registerContentObserver(ContentProvider.createUri(Vehicle.class, null),
                true, new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        // Unregistered first, so later vehicle saves upload nothing more.
                        context.getContentResolver().unregisterContentObserver(this);
                        try {
                            // Uploads straight through the API, as another device would, bypassing
                            // this install's pending queue.
                            Connection_.getInstance_(context).getApi().uploadEventsSync(Collections.singletonList(
                                    EventEnvelopeFactory_.getInstance_(context).createEventEnvelope(EventType.CREATE, ferry)));
                        } catch (IOException e) {
                            // onChange cannot throw IOException, so a failed upload fails the test
                            // this way.
                            throw new AssertionError(e);
                        }
                    }
                });
        runStartedSyncs();
        // The category was uploaded after this sync fetched its batch, so it is not here yet.
        assertNull(CategoryDao_.getInstance_(context).getByWhere("name", "Ferry"));

        runSync(SyncService_.intent(context).trySyncData().get());
        // The next sync fetches it, so the point the first sync recorded did not skip events
        // uploaded while it applied its batch.
        assertNotNull(CategoryDao_.getInstance_(context).getByWhere("name", "Ferry"));
    }

    /**
     * Puts the account mail and turns premium on through PremiumUtil.
     */
    private void premiumAccount() {
        settings().userMail().put(ACCOUNT);
        PremiumUtil_.getInstance_(context).setPremium(true);
    }

    /**
     * Adds an expense category through the DAO, which queues a create event for it.
     */
    private Category addCategory(String name) {
        Category category = new Category();
        category.setName(name);
        CategoryDao_.getInstance_(context).add(category);
        return category;
    }

    /**
     * A full refuel of 40 volume at 5 per unit, cost 200, with the date derived from the odometer:
     * 12000 gives 1200000, so date and odometer order refuels alike.
     */
    private Refuel addRefuel(long odometer, GasStation station) {
        Refuel.Pojo pojo = Refuel.Pojo.createNew();
        pojo.cost.setOdometer(odometer);
        pojo.cost.setCost(200);
        pojo.cost.setCostPerVolume(5);
        pojo.cost.setVolume(40);
        pojo.date = odometer * 100;
        pojo.gasStation = station;
        pojo.refuelType = RefuelType.FULL;
        // createNew and then update copy the pojo into the refuel before it is stored.
        Refuel refuel = Refuel.createNew();
        Refuel.update(refuel, pojo);
        RefuelingsDao_.getInstance_(context).add(refuel);
        return refuel;
    }

    /**
     * Broadcasts a connectivity change and runs the main looper until idle, so receivers have
     * reacted before the caller asserts.
     */
    private void connectivityChanged() {
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Settings_ settings() {
        return new Settings_(context);
    }

    /**
     * Runs, one after another, the sync service intents the app has started.
     */
    private void runStartedSyncs() {
        // Each call takes one intent off the list, so the loop also runs intents started by the
        // syncs it runs, and ends when none is left.
        Intent intent;
        while ((intent = shadowOf(context).getNextStartedService()) != null) {
            runSync(intent);
        }
    }

    private void runSync(Intent intent) {
        // create() calls onCreate; onHandleIntent is then called directly, so the sync runs
        // synchronously on the test thread.
        Robolectric.buildService(SyncService_.class, intent).create().get().onHandleIntent(intent);
        // Runs what the sync posted to the main looper before the test checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The actions of every broadcast sent since the test began or since the last newInstall, in
     * sending order.
     */
    private List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(context).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    /**
     * The app as a fresh install: no database, no settings, started again.
     */
    private void newInstall() {
        // Closes the shared connection before its file is deleted.
        ActiveAndroid.getDatabase().close();
        context.deleteDatabase("vehiculum.db");
        // commit writes synchronously, so the cleared preferences are in place before onCreate
        // reads them.
        context.getSharedPreferences("Settings", 0).edit().clear().commit();
        // Drops the first install's started intents and broadcasts, so later checks see only the
        // new install's.
        shadowOf(context).clearStartedServices();
        shadowOf(context).clearBroadcastIntents();
        // Runs the app's startup again on the same Application object; it has to open a new
        // database, as the old one is closed.
        context.onCreate();
    }
}
