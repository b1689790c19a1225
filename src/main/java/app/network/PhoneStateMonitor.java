package app.network;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

/**
 * Relays call state and service state callbacks into subjects for subscribers.
 */
public final class PhoneStateMonitor extends PhoneStateListener {
    public final e0.b.a0.a<CallState> callStateSubject = c0.e.a.h.a.a();
    public final e0.b.a0.a<ServiceState> serviceStateSubject = c0.e.a.h.a.a();

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        // any state other than idle counts as an active call
        this.callStateSubject.b(new CallState(state != 0, phoneNumber));
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        // Null service states are rejected rather than published.
        if (serviceState != null) {
            this.serviceStateSubject.b(serviceState);
        } else {
            f0.x.c.h.a("state");
            throw null;
        }
    }
}
