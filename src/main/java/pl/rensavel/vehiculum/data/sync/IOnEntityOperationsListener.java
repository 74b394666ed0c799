/*
 * Callbacks for entities that are added, updated or removed on this device.
 */
package pl.rensavel.vehiculum.data.sync;

public interface IOnEntityOperationsListener {
    void onEntityAddedLocally(Object data);

    void onEntityUpdatedLocally(Object data);

    void onEntityRemovedLocally(Object data);
}
