/*
 * Bound function reference to NotificationController2.serviceStateChanged. Each ServiceState
 * becomes a title through AppUtils.getNotificationTitle using the controller's service. The title
 * is logged and set as the content title on the controller's notification builder, then the
 * notification is re-posted through doNotify2$default. The controller's service must be non-null,
 * or the call throws.
 */
package app.dm.service.notify;

import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

import app.common.AppUtils;
import cloud.update.state.ServiceState;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ServiceStateHandler extends kotlin.jvm.internal.FunctionReference implements Function1 {
    public ServiceStateHandler(NotificationController2 notificationController2) {
        super(1, notificationController2);
    }

    @Override
    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(NotificationController2.class);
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
            if (service != null) {
                String notificationTitle = AppUtils.getNotificationTitle(serviceState, service);
                AppUtils.logInfo("XP5sNotificationController", "updateNotificationTitle(): '" + notificationTitle + "'");
                notificationController2.getNotifBuilder().setContentTitle(notificationTitle);
                // Mask 3 sets both default bits, so both parameters take their declared defaults
                // and the two false arguments are ignored.
                NotificationController2.doNotify2$default(notificationController2, false, false, 3);
                return Unit.INSTANCE;
            }
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.checkNotNullParameter(null, "p1");
        throw null;
    }
}
