package app.dm.service.notify;

import android.app.Service;

import c0.g.d.n_2;

import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

import app.prefs.Preferences;
import app.service.ServiceStatus;
import f0.r;
import f0.x.b.l;
import f0.x.c.h;
import f0.x.c.i;

/**
 * Posts a network available or unavailable notification, but only when the status differs from the
 * last one stored in preferences.
 */
public final class NetworkStateNotifier extends i implements l {
    public final NotificationController $this_NetworkStateNotifier;

    public NetworkStateNotifier(NotificationController notificationController) {
        super(1);
        this.$this_NetworkStateNotifier = notificationController;
    }

    @Override
    public Object invoke(Object obj) {
        ServiceStatus serviceStatus = (ServiceStatus) obj;
        if (serviceStatus == null) {
            h.a("it");
            throw null;
        }
        NotificationController controller = this.$this_NetworkStateNotifier;
        Preferences preferences = controller.preferences;
        if (preferences == null) {
            h.a("$this$previousDMNetworkState");
            throw null;
        }
        // The previous status is stored by enum name. If the enum is renamed, a stored value no
        // longer matches and falls back to IN_SERVICE.
        String previousName = c0.e.a.h.a.a(preferences, "com.pridanex.directmode.domain.data.preferences.previousNetworkState", null, 2, null);
        ServiceStatus fallback = ServiceStatus.IN_SERVICE;
        ServiceStatus previous = null;
        for (ServiceStatus candidate : ServiceStatus.values()) {
            if (h.a((Object) candidate.name(), (Object) previousName)) {
                previous = candidate;
                break;
            }
        }
        // a missing or unknown stored name counts as IN_SERVICE
        if ((previous != null ? previous : fallback) != serviceStatus) {
            Preferences preferences2 = controller.preferences;
            if (preferences2 == null) {
                h.a("$this$previousDMNetworkState");
                throw null;
            }
            // The new status is saved before the notification is built, so the next event compares
            // against it.
            preferences2.putString("com.pridanex.directmode.domain.data.preferences.previousNetworkState", serviceStatus.name());
            int ordinal = serviceStatus.ordinal();
            String message;
            // Ordinal 1 maps to the available text and ordinals 0, 2 and 3 to the unavailable
            // text. Any added enum constant throws here until it is mapped.
            if (ordinal == 1) {
                Service service = controller.service;
                if (service == null) {
                    h.b();
                    throw null;
                }
                message = service.getString(com.pridanex.directmode.R.string.msg_net_avail);
            } else if (ordinal == 0 || ordinal == 2 || ordinal == 3) {
                Service service = controller.service;
                if (service == null) {
                    h.b();
                    throw null;
                }
                message = service.getString(com.pridanex.directmode.R.string.msg_net_unavail);
            } else {
                throw new f0.h();
            }
            h.a(message, "when (state) {\n      DMN\u2026ring.msg_net_avail)\n    }");
            f0.f builderLazy = controller.netStateNotifBuilder;
            f0.b0.l builderProperty = NotificationController.$$delegatedProperties[10];
            c0.g.d.i builder = (c0.g.d.i) builderLazy.getValue();
            c0.g.d.h style = new c0.g.d.h();
            // Big-text style carries the full message so it is not truncated.
            style.c = c0.g.d.i.c(message);
            builder.a(style);
            builder.a(NotificationHelper.create());
            AndroidDMService service = controller.service;
            if (service == null) {
                h.b();
                throw null;
            }
            n_2 notificationManager = c0.e.a.h.a.c(service);
            f0.f builderLazy2 = controller.netStateNotifBuilder;
            f0.b0.l builderProperty2 = NotificationController.$$delegatedProperties[10];
            // Fixed id 20 means each post replaces the previous network-state notification instead
            // of stacking.
            notificationManager.a(20, ((c0.g.d.i) builderLazy2.getValue()).a());
        }
        return r.a;
    }
}
