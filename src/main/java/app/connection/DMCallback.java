/*
 * Receives callbacks from the direct-mode service: each non-null byte array is pushed to a
 * subject, while connection-state changes are only logged.
 */
package app.connection;

import com.britetia.xpandservice.directmode.IDMCallback;

import io.reactivex.Observer;
import io.reactivex.subjects.Subject;

import java.lang.ref.WeakReference;

import app.common.AppUtils;

public final class DMCallback extends IDMCallback.Stub {
    /**
     * Held weakly so this callback does not keep the subject alive; once the subject is collected,
     * received data is silently dropped.
     */
    public final WeakReference<Subject<byte[]>> dataSubjectRef;

    @Override
    public void onConnectionChanged(int state) {
        AppUtils.logInfo("DMCallback", "onConnectionChanged(state: " + state + ')');
    }

    @Override
    public void onReceiveData(byte[] data) {
        // A null array is rejected with a NullPointerException before anything is emitted.
        if (data == null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(data, "data");
            throw null;
        } else {
            Observer<byte[]> subject = this.dataSubjectRef.get();
            if (subject != null) {
                subject.onNext(data);
            }

        }
    }

    public DMCallback(Subject<byte[]> dataSubject) {
        super();
        if (dataSubject == null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dataSubject, "dataSubject");
            throw null;
        } else {
            this.dataSubjectRef = new WeakReference<>(dataSubject);
        }
    }
}
