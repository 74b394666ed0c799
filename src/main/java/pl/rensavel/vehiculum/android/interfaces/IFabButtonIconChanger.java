package pl.rensavel.vehiculum.android.interfaces;

/**
 * Supplies the icon that the floating action button should show.
 */
public interface IFabButtonIconChanger {

	/**
	 * Gets the Fab button icon
	 *
	 * @return the integer value of the icon
	 */
	int getFabIcon();
}
