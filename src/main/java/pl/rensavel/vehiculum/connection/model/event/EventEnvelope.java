package pl.rensavel.vehiculum.connection.model.event;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * One local change to an entity, as queued, uploaded and downloaded. The time stamp is the device
 * clock when the change was made; downloaded events are applied in its order.
 */
@JsonObject
public class EventEnvelope {

    @JsonField
    EventType eventType;

    @JsonField
    long timeStamp;

    @JsonField
    PayloadEnvelope payloadEnvelope;

    public EventEnvelope() {
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public PayloadEnvelope getPayloadEnvelope() {
        return payloadEnvelope;
    }

    public void setPayloadEnvelope(PayloadEnvelope payloadEnvelope) {
        this.payloadEnvelope = payloadEnvelope;
    }
}
