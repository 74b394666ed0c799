package pl.rensavel.vehiculum.connection.model.event;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A queued event waiting for upload, stored as the envelope's JSON. The row is deleted once the
 * server has taken it.
 */
@Table(name = EventEnvelopeWrapper.Contract.TABLE_NAME)
public class EventEnvelopeWrapper extends Model {

    @Column(name = Contract.EVENT_ENVELOPE)
    String eventEnvelope;

    public EventEnvelopeWrapper() {
        super();
    }

    public void setEventEnvelopeRawData(String eventEnvelope) {
        this.eventEnvelope = eventEnvelope;
    }

    /**
     * The JSON given to setEventEnvelopeRawData, unparsed.
     */
    public String getEventEnvelope() {
        return eventEnvelope;
    }

    public static class Contract {
        public static final String TABLE_NAME = "pending_events";
        public static final String EVENT_ENVELOPE = "eventEnvelope";
    }
}
