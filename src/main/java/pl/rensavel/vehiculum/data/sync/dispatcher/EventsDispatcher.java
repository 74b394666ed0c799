/*
 * Turns local create, remove and update callbacks into event envelopes queued in
 * PendingEventsManager, then asks SyncManager to sync when the user is premium. It is a singleton;
 * the one listener returned by getEntityOperationsListener is what other code notifies of entity
 * changes. The listener is an inner class, so it works through the dispatcher's injected beans,
 * which must be set before any callback arrives.
 */
package pl.rensavel.vehiculum.data.sync.dispatcher;

import android.content.Context;

import java.io.IOException;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import pl.rensavel.vehiculum.connection.model.event.EventEnvelope;
import pl.rensavel.vehiculum.connection.model.event.EventType;
import pl.rensavel.vehiculum.connection.model.event.factory.EventEnvelopeFactory;
import pl.rensavel.vehiculum.data.dao.PendingEventsManager;
import pl.rensavel.vehiculum.data.sync.IOnEntityOperationsListener;
import pl.rensavel.vehiculum.data.sync.SyncManager;
import pl.rensavel.vehiculum.util.Logger;
import pl.rensavel.vehiculum.util.premium.PremiumUtil;

@EBean(scope = EBean.Scope.Singleton)
public class EventsDispatcher {

    @RootContext
    Context context;
    @Bean
    EventEnvelopeFactory eventEnvelopeFactory;
    @Bean
    PendingEventsManager pendingEventsManager;
    @Bean
    SyncManager syncManager;
    @Bean
    PremiumUtil premiumUtil;

    private EntityOperationsListener entityOperationsListener = new EntityOperationsListener();

    public EntityOperationsListener getEntityOperationsListener() {
        return entityOperationsListener;
    }

    private class EntityOperationsListener implements IOnEntityOperationsListener {
        @Override
        public void onEntityAddedLocally(Object entity) {
            try {
                // Only IOException from building or queuing the envelope is caught and logged; any
                // other exception still propagates, after the finally block runs.
                submitEvent(EventType.CREATE, entity);
            } catch (IOException e) {
                Logger.l("onEntityAddedLocally: " + e.getMessage());
            } finally {
                // Runs in finally, so a sync is still attempted when queuing this event failed,
                // which can send events that were queued earlier.
                syncDataIfAllowed();
            }
        }

        @Override
        public void onEntityRemovedLocally(Object entity) {
            try {
                submitEvent(EventType.REMOVE, entity);
            } catch (IOException e) {
                Logger.l("onEntityRemovedLocally: " + e.getMessage());
            } finally {
                syncDataIfAllowed();
            }
        }

        @Override
        public void onEntityUpdatedLocally(Object entity) {
            try {
                submitEvent(EventType.UPDATE, entity);
            } catch (IOException e) {
                Logger.l("onEntityUpdatedLocally: " + e.getMessage());
            } finally {
                syncDataIfAllowed();
            }
        }

        /**
         * Builds the envelope for the change and stores it as pending; it is not sent from here.
         */
        private void submitEvent(EventType eventType, Object entity) throws IOException {
            EventEnvelope eventEnvelope = eventEnvelopeFactory.createEventEnvelope(eventType, entity);
            pendingEventsManager.submitEvent(eventEnvelope);
        }

        private void syncDataIfAllowed() {
            // For non-premium users the event is still queued locally, but no sync is started
            // here.
            if (premiumUtil.isPremium()) {
                syncManager.trySyncData();
            }
        }
    }

}
