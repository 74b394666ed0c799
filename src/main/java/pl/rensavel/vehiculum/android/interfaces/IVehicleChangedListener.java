/*
 * Callback that is handed the newly selected Vehicle when the selection changes.
 */
package pl.rensavel.vehiculum.android.interfaces;

import pl.rensavel.vehiculum.data.model.profile.Vehicle;

public interface IVehicleChangedListener {
    public void onVehicleChanged(Vehicle newVehicleSelected);
}
