package pl.rensavel.vehiculum.connection.model.event.factory;

import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import org.androidannotations.annotations.EBean;

import pl.rensavel.vehiculum.connection.model.event.EventEnvelope;
import pl.rensavel.vehiculum.connection.model.event.EventType;
import pl.rensavel.vehiculum.connection.model.event.PayloadEnvelope;

@EBean(scope = EBean.Scope.Singleton)
public class EventEnvelopeFactory {

    /**
     * Stamps the event with the device clock now and serialises the entity as it is, which works
     * for an entity that has just been deleted too. An entity class with no JSON mapper throws
     * NoSuchMapperException.
     */
    public EventEnvelope createEventEnvelope(EventType eventType, Object entity) throws IOException {
        PayloadEnvelope payloadEnvelope = new PayloadEnvelope();
        payloadEnvelope.setType(entity.getClass().getSimpleName());
        payloadEnvelope.setPayload(LoganSquare.serialize(entity));

        EventEnvelope eventEnvelope = new EventEnvelope();
        eventEnvelope.setEventType(eventType);
        eventEnvelope.setTimeStamp(System.currentTimeMillis());
        eventEnvelope.setPayloadEnvelope(payloadEnvelope);
        return eventEnvelope;
    }
}
