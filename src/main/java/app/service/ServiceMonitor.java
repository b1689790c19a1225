package app.service;

import e0.b.j;

/**
 * Reports in-service and roaming state now and as streams.
 */
public interface ServiceMonitor {
    void dispose();

    boolean isInService();

    boolean isRoaming();

    j<Boolean> observeRoaming();

    j<ServiceStatus> observeStatus();
}
