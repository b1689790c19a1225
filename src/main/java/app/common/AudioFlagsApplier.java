/*
 * Turns a pair of booleans into one call on the service's phone manager: the first value is passed
 * as the enabled value and the second as the flag.
 */
package app.common;

import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

public final class AudioFlagsApplier extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final AndroidDMService service;

    public AudioFlagsApplier(AndroidDMService androidDMService) {
        super(1);
        this.service = androidDMService;
    }

    public final Object invoke(Object o) {
        kotlin.Pair jVar = (kotlin.Pair) o;
        if (jVar != null) {
            this.service.getPhoneManager().setEnabledWithFlag(((Boolean) jVar.getFirst()).booleanValue(), ((Boolean) jVar.getSecond()).booleanValue());
            return kotlin.Unit.INSTANCE;
        }
        // A null pair makes the Kotlin null check throw, so the throw after it is never reached.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "it");
        throw null;
    }
}
