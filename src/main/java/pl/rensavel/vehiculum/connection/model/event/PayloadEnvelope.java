package pl.rensavel.vehiculum.connection.model.event;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The entity of an event: its simple class name and its own JSON, kept as a string so the
 * envelope needs no mapper for each entity type.
 */
@JsonObject
public class PayloadEnvelope {

    @JsonField
    String type;

    @JsonField
    String payload;

    public PayloadEnvelope() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
