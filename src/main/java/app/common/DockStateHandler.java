package app.common;

import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

/**
 * Forwards dock changes to AndroidDMService.handleDockStateChange; the name and signature strings
 * must match that method.
 */
public final class DockStateHandler extends f0.x.c.g implements f0.x.b.l {
    public DockStateHandler(AndroidDMService androidDMService) {
        super(1, androidDMService);
    }

    public final String getName() {
        return "handleDockStateChange";
    }

    public final f0.b0.e getOwner() {
        return f0.x.c.x.a(AndroidDMService.class);
    }

    public final String getSignature() {
        return "handleDockStateChange(Z)V";
    }

    public final Object invoke(Object bool) {
        // A null Boolean throws on unboxing.
        AndroidDMService.handleDockStateChange((AndroidDMService) this.receiver, ((Boolean) bool).booleanValue());
        return f0.r.a;
    }
}
