/*
 * Declares a single accessor for an object's display name.
 */
package pl.rensavel.vehiculum.data.model.reminder;

public interface ICategory {

    String getName();
}
