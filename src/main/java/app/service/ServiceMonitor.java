/*
 * Reports service status and roaming as current values and as RxJava Observables.
 */
package app.service;

import io.reactivex.Observable;

public interface ServiceMonitor {
    void dispose();

    boolean isInService();

    boolean isRoaming();

    Observable<Boolean> observeRoaming();

    Observable<ServiceStatus> observeStatus();
}
