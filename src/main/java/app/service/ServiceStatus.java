/*
 * Four service states, emitted through ServiceMonitor.observeStatus.
 */
package app.service;

public enum ServiceStatus {
    EMERGENCY_ONLY,
    IN_SERVICE,
    OUT_OF_SERVICE,
    POWER_OFF
}
