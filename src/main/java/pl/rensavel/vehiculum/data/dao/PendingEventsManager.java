/*
 * Queues outgoing events locally. submitEvent turns an envelope into JSON text with LoganSquare
 * and saves it as one wrapper row; getAll returns every queued row.
 */
package pl.rensavel.vehiculum.data.dao;

import com.activeandroid.query.Select;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.List;

import org.androidannotations.annotations.EBean;

import pl.rensavel.vehiculum.connection.model.event.EventEnvelope;
import pl.rensavel.vehiculum.connection.model.event.EventEnvelopeWrapper;
import pl.rensavel.vehiculum.util.Logger;

@EBean(scope = EBean.Scope.Singleton)
public class PendingEventsManager {

    public void submitEvent(EventEnvelope eventEnvelope) throws IOException {
        EventEnvelopeWrapper pendingEvent = new EventEnvelopeWrapper();
        // If serialization throws, the IOException reaches the caller and nothing is saved.
        pendingEvent.setEventEnvelopeRawData(LoganSquare.serialize(eventEnvelope));
        long id = pendingEvent.save();

        // Loads every pending row only to log how many there are.
        Logger.l("submitEvent.id = " + id + ", size: " + getAll().size());
    }

    public List<EventEnvelopeWrapper> getAll() {
        return new Select().all().from(EventEnvelopeWrapper.class).execute();
    }
}
