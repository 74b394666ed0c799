package pl.rensavel.vehiculum.connection;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

import pl.rensavel.vehiculum.connection.model.event.EventEnvelope;

/**
 * Answer to downloadEvents: the account's events in the order the server sent them. The list is
 * an ArrayList, so callers may sort it in place.
 */
@JsonObject
public class EventsArrayResult extends Result {

    @JsonField
    public List<EventEnvelope> data;

    public EventsArrayResult() {
    }
}
