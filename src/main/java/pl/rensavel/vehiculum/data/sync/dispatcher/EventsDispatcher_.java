/*
 * Builds the single EventsDispatcher on first request and injects its beans, each fetched with the
 * application context.
 */
package pl.rensavel.vehiculum.data.sync.dispatcher;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.rensavel.vehiculum.connection.model.event.factory.EventEnvelopeFactory_;
import pl.rensavel.vehiculum.data.dao.PendingEventsManager_;
import pl.rensavel.vehiculum.data.sync.SyncManager_;
import pl.rensavel.vehiculum.util.premium.PremiumUtil_;

public final class EventsDispatcher_
    extends EventsDispatcher {

    private Context context_;

    private EventsDispatcher_(Context context) {
        context_ = context;
    }

    public static EventsDispatcher_ getInstance_(Context context) {
        // Only the first call creates the instance; later calls return it and ignore their context
        // argument.
        if (instance_ == null) {
            // The current view notifier is cleared while the bean is built and restored
            // afterwards, so building it does not register with whatever notifier was active.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            // Holds the application context rather than the caller's context, so the singleton
            // does not retain a shorter-lived context.
            instance_ = new EventsDispatcher_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    private static EventsDispatcher_ instance_;

    private void init_() {
        context = context_;
        pendingEventsManager = PendingEventsManager_.getInstance_(context_);
        syncManager = SyncManager_.getInstance_(context_);
        eventEnvelopeFactory = EventEnvelopeFactory_.getInstance_(context_);
        premiumUtil = PremiumUtil_.getInstance_(context_);
    }

}
