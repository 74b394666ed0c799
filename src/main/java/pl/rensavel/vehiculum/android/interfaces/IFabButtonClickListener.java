/*
 * Declares one no-argument callback, onFabClick, for Fab button clicks.
 */
package pl.rensavel.vehiculum.android.interfaces;

public interface IFabButtonClickListener {

	void onFabClick();
}
