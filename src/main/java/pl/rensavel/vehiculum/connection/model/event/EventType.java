package pl.rensavel.vehiculum.connection.model.event;

/**
 * What happened to the entity an event carries. Sent by name, so renaming a constant breaks
 * events already queued or stored on the server.
 */
public enum EventType {
    CREATE,
    UPDATE,
    REMOVE
}
