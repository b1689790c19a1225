package app.dm.service.notify;

import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

import app.common.AppUtils;
import cloud.update.state.ServiceState;
import f0.r;
import f0.x.b.l;
import f0.x.c.h;
import f0.x.c.x;

/**
 * Function-reference adapter to NotificationController2.serviceStateChanged that rebuilds the
 * notification title from the new service state.
 */
public final class ServiceStateHandler extends f0.x.c.g implements l {
    public ServiceStateHandler(NotificationController2 notificationController2) {
        super(1, notificationController2);
    }

    @Override
    public final f0.b0.e getOwner() {
        return x.a(NotificationController2.class);
    }

    @Override
    public final String getName() {
        return "serviceStateChanged";
    }

    @Override
    public final String getSignature() {
        return "serviceStateChanged(Lcom/pridanex/directmode/domain/service/model/DMServiceState;)V";
    }

    @Override
    public Object invoke(Object obj) {
        ServiceState serviceState = (ServiceState) obj;
        if (serviceState != null) {
            NotificationController2 notificationController2 = (NotificationController2) this.receiver;
            AndroidDMService service = notificationController2.service;
            // The controller's service must be set, otherwise this throws instead of skipping the
            // update.
            if (service != null) {
                String notificationTitle = AppUtils.getNotificationTitle(serviceState, service);
                AppUtils.logInfo("XP5sNotificationController", "updateNotificationTitle(): '" + notificationTitle + "'");
                notificationController2.getNotifBuilder().b(notificationTitle);
                // Uses the default-argument variant of doNotify2. The value 3 is its bitmask for
                // both defaulted booleans, so the two false values passed here are replaced by the
                // defaults.
                NotificationController2.doNotify2$default(notificationController2, false, false, 3);
                return r.a;
            }
            h.b();
            throw null;
        }
        h.a("p1");
        throw null;
    }
}
