package app.common;

import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

/**
 * Applies a pair of audio flags to the phone manager, with the first value from c and the second
 * from g.
 */
public final class AudioFlagsApplier extends f0.x.c.i implements f0.x.b.l {
    public final AndroidDMService service;

    public AudioFlagsApplier(AndroidDMService androidDMService) {
        super(1);
        this.service = androidDMService;
    }

    public final Object invoke(Object o) {
        f0.j jVar = (f0.j) o;
        if (jVar != null) {
            this.service.getPhoneManager().setEnabledWithFlag(((Boolean) jVar.c).booleanValue(), ((Boolean) jVar.g).booleanValue());
            return f0.r.a;
        }
        f0.x.c.h.a("it");
        throw null;
    }
}
