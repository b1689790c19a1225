/*
 * Two location request priorities: high accuracy or low power.
 */
package app.location;

public enum LocationPriority {
    HIGH_ACCURACY,
    LOW_POWER
}
