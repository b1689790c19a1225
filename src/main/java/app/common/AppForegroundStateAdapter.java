package app.common;

import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

/**
 * Forwards a foreground flag to AndroidDMService.appForegroundStateChanged on the bound service;
 * the name and signature must match that method.
 */
public final class AppForegroundStateAdapter extends f0.x.c.g implements f0.x.b.l {
    public AppForegroundStateAdapter(AndroidDMService androidDMService) {
        super(1, androidDMService);
    }

    public final String getName() {
        return "appForegroundStateChanged";
    }

    public final f0.b0.e getOwner() {
        return f0.x.c.x.a(AndroidDMService.class);
    }

    public final String getSignature() {
        return "appForegroundStateChanged(Z)V";
    }

    public final Object invoke(Object bool) {
        // Unboxing throws on a null Boolean, since this invoke has no null check.
        AndroidDMService.appForegroundStateChanged((AndroidDMService) this.receiver, ((Boolean) bool).booleanValue());
        return f0.r.a;
    }
}
