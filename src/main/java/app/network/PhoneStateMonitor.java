/*
 * Telephony listener that republishes call-state and service-state callbacks on two
 * BehaviorSubjects, each replaying its latest value to new subscribers. Call callbacks become
 * CallState values, and service state is passed through unchanged.
 */
package app.network;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

public final class PhoneStateMonitor extends PhoneStateListener {
    public final io.reactivex.subjects.BehaviorSubject<CallState> callStateSubject = io.reactivex.subjects.BehaviorSubject.create();
    public final io.reactivex.subjects.BehaviorSubject<ServiceState> serviceStateSubject = io.reactivex.subjects.BehaviorSubject.create();

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        // any state other than idle counts as an active call
        this.callStateSubject.onNext(new CallState(state != 0, phoneNumber));
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        // A null ServiceState throws instead of being emitted, so this subject only carries
        // non-null values.
        if (serviceState != null) {
            this.serviceStateSubject.onNext(serviceState);
        } else {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "state");
            throw null;
        }
    }
}
