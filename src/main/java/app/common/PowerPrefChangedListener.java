package app.common;

import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

import app.power.UpdatePriority;

/**
 * Function-reference adapter that forwards one UpdatePriority argument to
 * AndroidDMService.powerPrefChanged on the bound service.
 */
public final class PowerPrefChangedListener extends f0.x.c.g implements f0.x.b.l {
    public PowerPrefChangedListener(AndroidDMService androidDMService) {
        super(1, androidDMService);
    }

    @Override
    public final f0.b0.e getOwner() {
        return f0.x.c.x.a(AndroidDMService.class);
    }

    @Override
    public final String getName() {
        return "powerPrefChanged";
    }

    @Override
    public final String getSignature() {
        return "powerPrefChanged(Lcom/pridanex/directmode/domain/platform/accessory/dm/model/DMPowerLevel;)V";
    }

    @Override
    public Object invoke(Object obj) {
        UpdatePriority updatePriority = (UpdatePriority) obj;
        // A null argument is rejected before dispatch.
        if (updatePriority != null) {
            AndroidDMService.powerPrefChanged((AndroidDMService) this.receiver, updatePriority);
            return f0.r.a;
        }
        f0.x.c.h.a("p1");
        throw null;
    }
}
