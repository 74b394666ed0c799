package pl.rensavel.vehiculum.android.interfaces;

/**
 * Lets a screen declare whether the floating action button appears, whether it stays visible
 * permanently, and whether it prompts when clicked.
 */
public interface IFabButtonRequired {

	/**
	 * Flag to determine if Fab button is needed.
	 *
	 * @return if fab button is required
	 */
	boolean isFabButtonRequired();

	/**
	 * Flag used to decide if the button stays shown permanently.
	 *
	 * @return if fab button is required permanently
	 */
	boolean isFabButtonRequiredPermanently();

	/**
	 * Indicates if fab button should show label or prompt when clicked
	 * @return true if prompt label should be shown
     */
	boolean isFabButtonPrompt();
}
