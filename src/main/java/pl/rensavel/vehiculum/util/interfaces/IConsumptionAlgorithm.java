/*
 * Declares a no-argument strategy whose single method yields a consumption figure as a float.
 */
package pl.rensavel.vehiculum.util.interfaces;

public interface IConsumptionAlgorithm {
    float computeConsumption();
}
