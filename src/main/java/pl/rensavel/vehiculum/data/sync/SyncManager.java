/*
 * Applies batches of remote sync events to the local database and starts the sync service when a
 * network is up. handleNewData parses each event's JSON payload into its model class and hands it
 * to the matching sync DAO for insert, update or removal. It then picks an active vehicle if none
 * is set and recomputes consumption from all refuelings. Local events waiting to be sent come from
 * the pending events manager and are deleted once submitted.
 */
package pl.rensavel.vehiculum.data.sync;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.activeandroid.Model;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

import pl.rensavel.vehiculum.connection.model.event.EventEnvelope;
import pl.rensavel.vehiculum.connection.model.event.EventEnvelopeWrapper;
import pl.rensavel.vehiculum.connection.model.event.EventType;
import pl.rensavel.vehiculum.data.Settings_;
import pl.rensavel.vehiculum.data.dao.AbstractDao;
import pl.rensavel.vehiculum.data.dao.ConsumptionDao;
import pl.rensavel.vehiculum.data.dao.PendingEventsManager;
import pl.rensavel.vehiculum.data.dao.RefuelingsDao;
import pl.rensavel.vehiculum.data.dao.VehiclesDao;
import pl.rensavel.vehiculum.data.dao.sync.AbstractSyncDao;
import pl.rensavel.vehiculum.data.dao.sync.SyncCategoryDao;
import pl.rensavel.vehiculum.data.dao.sync.SyncExpensesDao;
import pl.rensavel.vehiculum.data.dao.sync.SyncGasStationDao;
import pl.rensavel.vehiculum.data.dao.sync.SyncOdometerReminderDao;
import pl.rensavel.vehiculum.data.dao.sync.SyncRefuelingsDao;
import pl.rensavel.vehiculum.data.dao.sync.SyncReminderCategoryDao;
import pl.rensavel.vehiculum.data.dao.sync.SyncTimeReminderDao;
import pl.rensavel.vehiculum.data.dao.sync.SyncVehiclesDao;
import pl.rensavel.vehiculum.data.model.expense.Category;
import pl.rensavel.vehiculum.data.model.expense.Expense;
import pl.rensavel.vehiculum.data.model.profile.Vehicle;
import pl.rensavel.vehiculum.data.model.refuel.GasStation;
import pl.rensavel.vehiculum.data.model.refuel.Refuel;
import pl.rensavel.vehiculum.data.model.reminder.OdometerReminder;
import pl.rensavel.vehiculum.data.model.reminder.ReminderCategory;
import pl.rensavel.vehiculum.data.model.reminder.TimeReminder;
import pl.rensavel.vehiculum.util.Logger;
import pl.rensavel.vehiculum.util.NetworkUtil;
import pl.rensavel.vehiculum.util.ProfilesManager;

@EBean(scope = EBean.Scope.Singleton)
public class SyncManager {

    /**
     * Set as the action of each intent that trySyncData sends to the sync service.
     */
    private static final String TRY_SYNC_DATA_ACTION = "pl.rensavel.vehiculum.data.sync.TRY_SYNC_DATA_ACTION";

    @RootContext
    Context context;
    @Pref
    Settings_ settings;

    @Bean
    NetworkUtil networkUtil;
    @Bean
    PendingEventsManager pendingEventsManager;
    @Bean
    ConsumptionDao consumptionDao;
    @Bean
    ProfilesManager profilesManager;

    /**
     * Plain DAOs, used only to read all vehicles and refuelings after a batch is applied.
     */
    @Bean
    VehiclesDao vehiclesNormalDao;
    @Bean
    RefuelingsDao refuelingsNormalDao;

    /**
     * Sync DAOs that receive remote changes; each handler below passes its parsed model to one of
     * them.
     */
    @Bean
    SyncVehiclesDao vehiclesDao;
    @Bean
    SyncGasStationDao gasStationDao;
    @Bean
    SyncCategoryDao categoryDao;
    @Bean
    SyncExpensesDao expensesDao;
    @Bean
    SyncRefuelingsDao refuelingsDao;
    @Bean
    SyncOdometerReminderDao odometerReminderDao;
    @Bean
    SyncReminderCategoryDao reminderCategoryDao;
    @Bean
    SyncTimeReminderDao timeReminderDao;

    /**
     * Events are applied in list order, so a create followed by a remove of the same entity leaves
     * it removed. A parse failure throws IOException out of the loop: earlier events of the batch
     * stay applied, later ones are not, and the active vehicle and consumption steps are skipped.
     */
    public void handleNewData(List<EventEnvelope> eventEnvelopes) throws IOException {
        Logger.l("SyncManager.handleNewData()");
        // The operations listener stays off while remote data is written. It is turned back on
        // when the batch ends, also when an event fails.
        AbstractDao.disableOperationsListener();

        try {
            for (EventEnvelope envelope : eventEnvelopes) {
                // The payload type is matched by substring against model simple names. The first
                // matching branch wins, so ReminderCategory is tested before Category, which it
                // contains. Types that match none are skipped.
                if (envelope.getPayloadEnvelope().getType().contains(ReminderCategory.class.getSimpleName())) {
                    handleReminderCategoriesEvent(envelope);
                } else if (envelope.getPayloadEnvelope().getType().contains(Category.class.getSimpleName())) {
                    handleCategoriesEvent(envelope);
                } else if (envelope.getPayloadEnvelope().getType().contains(Expense.class.getSimpleName())) {
                    handleExpensesEvent(envelope);
                } else if (envelope.getPayloadEnvelope().getType().contains(GasStation.class.getSimpleName())) {
                    handleGasStationsEvent(envelope);
                } else if (envelope.getPayloadEnvelope().getType().contains(OdometerReminder.class.getSimpleName())) {
                    handleOdometerRemindersEvent(envelope);
                } else if (envelope.getPayloadEnvelope().getType().contains(Refuel.class.getSimpleName())) {
                    handleRefuelsEvent(envelope);
                } else if (envelope.getPayloadEnvelope().getType().contains(TimeReminder.class.getSimpleName())) {
                    handleTimeRemindersEvent(envelope);
                } else if (envelope.getPayloadEnvelope().getType().contains(Vehicle.class.getSimpleName())) {
                    // Vehicle is tested last, so any type that also contains an earlier name goes
                    // to that earlier handler instead.
                    handleVehiclesEvent(envelope);
                }
            }

            // With no active vehicle after the batch, the first stored vehicle, if any, becomes
            // active.
            if (profilesManager.getActiveVehicle() == null) {
                List<Vehicle> allVehicles = vehiclesNormalDao.getAll();
                if (!allVehicles.isEmpty()) {
                    // Only the vehicle id is stored, in the activeVehicle preference.
                    settings.activeVehicle().put(allVehicles.get(0).getId());
                }
            }
            // Consumption is recomputed over every stored refueling, not just those in the batch.
            // This runs before finally re-enables the listener.
            consumptionDao.updateConsumptions(refuelingsNormalDao.getAll());
        } finally {
            AbstractDao.enableOperationsListener();
        }
    }

    /**
     * Each handler parses the payload string with LoganSquare into its model class. Malformed JSON
     * raises IOException, which propagates out of handleNewData.
     */
    private void handleVehiclesEvent(EventEnvelope event) throws IOException {
        Vehicle data = LoganSquare.parse(event.getPayloadEnvelope().getPayload(), Vehicle.class);
        handleEventInternally(vehiclesDao, data, event.getEventType());
    }

    private void handleTimeRemindersEvent(EventEnvelope event) throws IOException {
        TimeReminder data = LoganSquare.parse(event.getPayloadEnvelope().getPayload(), TimeReminder.class);
        handleEventInternally(timeReminderDao, data, event.getEventType());
    }

    private void handleReminderCategoriesEvent(EventEnvelope event) throws IOException {
        ReminderCategory data = LoganSquare.parse(event.getPayloadEnvelope().getPayload(), ReminderCategory.class);
        handleEventInternally(reminderCategoryDao, data, event.getEventType());
    }

    private void handleRefuelsEvent(EventEnvelope event) throws IOException {
        Refuel data = LoganSquare.parse(event.getPayloadEnvelope().getPayload(), Refuel.class);
        handleEventInternally(refuelingsDao, data, event.getEventType());
    }

    private void handleOdometerRemindersEvent(EventEnvelope event) throws IOException {
        OdometerReminder data = LoganSquare.parse(event.getPayloadEnvelope().getPayload(), OdometerReminder.class);
        handleEventInternally(odometerReminderDao, data, event.getEventType());
    }

    private void handleGasStationsEvent(EventEnvelope event) throws IOException {
        GasStation data = LoganSquare.parse(event.getPayloadEnvelope().getPayload(), GasStation.class);
        handleEventInternally(gasStationDao, data, event.getEventType());
    }

    private void handleExpensesEvent(EventEnvelope event) throws IOException {
        Expense data = LoganSquare.parse(event.getPayloadEnvelope().getPayload(), Expense.class);
        handleEventInternally(expensesDao, data, event.getEventType());
    }

    /**
     * Reached only for types that contain Category but not ReminderCategory, such as one ending in
     * "expense.Category".
     */
    private void handleCategoriesEvent(EventEnvelope event) throws IOException {
        Category data = LoganSquare.parse(event.getPayloadEnvelope().getPayload(), Category.class);
        handleEventInternally(categoryDao, data, event.getEventType());
    }

    /**
     * UPDATE and CREATE share insertOrUpdate, so a create for an entity already stored and an
     * update for one missing both end with the row present. Other event types are ignored.
     */
    private void handleEventInternally(AbstractSyncDao abstractSyncDao, Model data, EventType eventType) {
        switch (eventType) {
            case UPDATE:
            case CREATE:
                abstractSyncDao.insertOrUpdate(data);
                break;

            case REMOVE:
                abstractSyncDao.remove(data);
                break;

            default:
                break;
        }
    }

    public List<EventEnvelopeWrapper> getPendingEvents() {
        return pendingEventsManager.getAll();
    }

    /**
     * Deletes the stored row outright, so the event will not be returned again by
     * getPendingEvents. Call it only once the event has been sent.
     */
    public void setPendingEventAsSubmitted(EventEnvelopeWrapper event) {
        event.delete();
    }

    /**
     * Without a connection nothing is queued or retried here. For premium users, a later
     * connectivity broadcast calls this method again.
     */
    public void trySyncData() {
        if (networkUtil.isConnected()) {
            Intent intent = SyncService.getIntent(context);
            intent.setAction(TRY_SYNC_DATA_ACTION);
            // startWakefulService holds a wake lock while starting the service. The lock stays
            // held until the service calls completeWakefulIntent with this intent.
            WakefulBroadcastReceiver.startWakefulService(context, intent);
            Logger.l("SyncManager.trySyncData()");
        } else {
            Logger.l("SyncManager.NOT isConnected()");
        }
    }
}
