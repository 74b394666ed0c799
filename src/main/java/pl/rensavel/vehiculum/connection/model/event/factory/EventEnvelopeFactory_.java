/*
 * Hands out one EventEnvelopeFactory_ per process, built lazily in getInstance_ and run through
 * init_ once before it is returned.
 */
package pl.rensavel.vehiculum.connection.model.event.factory;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EventEnvelopeFactory_
    extends EventEnvelopeFactory
{

    private Context context_;
    private static EventEnvelopeFactory_ instance_;

    private EventEnvelopeFactory_(Context context) {
        context_ = context;
    }

    /**
     * Lazy singleton bound to the application context. Only the first call's context is used.
     */
    public static EventEnvelopeFactory_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current notifier is set to null while the bean is built and put back afterwards,
            // so building it attaches nothing to an active view notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new EventEnvelopeFactory_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * The factory injects nothing.
     */
    private void init_() {
    }

}
