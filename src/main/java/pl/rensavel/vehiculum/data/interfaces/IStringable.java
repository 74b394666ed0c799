package pl.rensavel.vehiculum.data.interfaces;

/**
 * Anything a spinner can show by a string resource.
 */
public interface IStringable {

    int getStringResId();
}
