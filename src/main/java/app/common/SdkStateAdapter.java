package app.common;

import com.seldaria.Seldaria;
import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

/**
 * Forwards SDK state changes to AndroidDMService.handleSeldariaStateChange; the name and
 * signature strings must stay in step with that method's declaration.
 */
public final class SdkStateAdapter extends f0.x.c.g implements f0.x.b.l {
    public SdkStateAdapter(AndroidDMService androidDMService) {
        super(1, androidDMService);
    }

    public final String getName() {
        return "handleSeldariaStateChange";
    }

    public final f0.b0.e getOwner() {
        return f0.x.c.x.a(AndroidDMService.class);
    }

    public final String getSignature() {
        return "handleSeldariaStateChange(Lcom/seldaria/Seldaria$State;)V";
    }

    public final Object invoke(Object o) {
        Seldaria.State state = (Seldaria.State) o;
        // A null state is rejected before the service is called.
        if (state != null) {
            AndroidDMService.handleSeldariaStateChange((AndroidDMService) this.receiver, state);
            return f0.r.a;
        }
        f0.x.c.h.a("p1");
        throw null;
    }
}
