package app.connection;

import com.britetia.xpandservice.directmode.IDMCallback;

import e0.b.n_2;

import java.lang.ref.WeakReference;

import app.common.AppUtils;

/**
 * Forwards data from the direct-mode service to a subject held only weakly, so this callback never
 * keeps the subject alive.
 */
public final class DMCallback extends IDMCallback.Stub {
    public final WeakReference<e0.b.a0.f<byte[]>> dataSubjectRef;

    @Override
    public void onConnectionChanged(int state) {
        AppUtils.logInfo("DMCallback", "onConnectionChanged(state: " + state + ')');
    }

    /**
     * A null payload throws; a subject that has already been collected drops the data silently.
     */
    @Override
    public void onReceiveData(byte[] data) {
        if (data == null) {
            f0.x.c.h.a("data");
            throw null;
        } else {
            n_2 subject = this.dataSubjectRef.get();
            // The weak reference may already be cleared, so emission is skipped rather than
            // failing.
            if (subject != null) {
                subject.b(data);
            }

        }
    }

    public DMCallback(e0.b.a0.f<byte[]> dataSubject) {
        super();
        if (dataSubject == null) {
            f0.x.c.h.a("dataSubject");
            throw null;
        } else {
            this.dataSubjectRef = new WeakReference<>(dataSubject);
        }
    }
}
