/*
 * Posts a notification when the service status differs from the last one seen. Each ServiceStatus
 * is compared with the enum name stored in preferences. Only when they differ is the new name
 * stored and a message chosen. The message is set as big text on the controller's lazily built
 * network-state builder, a NotificationHelper content intent is attached, and the result is posted
 * under id 20. The controller's preferences and service must be set before the first call, or the
 * checks throw.
 */
package app.dm.service.notify;

import android.app.Service;

import androidx.core.app.NotificationManagerCompat;

import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

import app.prefs.Preferences;
import app.service.ServiceStatus;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NetworkStateNotifier extends Lambda implements Function1 {
    public final NotificationController $this_NetworkStateNotifier;

    public NetworkStateNotifier(NotificationController notificationController) {
        super(1);
        this.$this_NetworkStateNotifier = notificationController;
    }

    @Override
    public Object invoke(Object obj) {
        ServiceStatus serviceStatus = (ServiceStatus) obj;
        if (serviceStatus == null) {
            Intrinsics.checkNotNullParameter(null, "it");
            throw null;
        }
        NotificationController controller = this.$this_NetworkStateNotifier;
        Preferences preferences = controller.preferences;
        if (preferences == null) {
            Intrinsics.checkNotNullParameter(null, "$this$previousDMNetworkState");
            throw null;
        }
        // The stored name is matched by a linear search over ServiceStatus.values(), so an unknown
        // or null name leaves previous null instead of throwing.
        String previousName = preferences.getString("com.pridanex.directmode.domain.data.preferences.previousNetworkState");
        ServiceStatus fallback = ServiceStatus.IN_SERVICE;
        ServiceStatus previous = null;
        for (ServiceStatus candidate : ServiceStatus.values()) {
            if (Intrinsics.areEqual((Object) candidate.name(), (Object) previousName)) {
                previous = candidate;
                break;
            }
        }
        // a missing or unknown stored name counts as IN_SERVICE
        if ((previous != null ? previous : fallback) != serviceStatus) {
            Preferences preferences2 = controller.preferences;
            if (preferences2 == null) {
                Intrinsics.checkNotNullParameter(null, "$this$previousDMNetworkState");
                throw null;
            }
            // The new name is written before notifying. Example: with nothing stored, an
            // IN_SERVICE update matches the fallback and nothing is posted. A later different
            // status is stored here, so a repeat of that status posts nothing.
            preferences2.putString("com.pridanex.directmode.domain.data.preferences.previousNetworkState", serviceStatus.name());
            // Ordinal 1 selects the available text, and ordinals 0, 2 and 3 select the unavailable
            // text. Any other ordinal throws NoWhenBranchMatchedException, so a constant with no
            // branch here makes every change to it throw.
            int ordinal = serviceStatus.ordinal();
            String message;
            if (ordinal == 1) {
                Service service = controller.service;
                if (service == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                message = service.getString(com.pridanex.directmode.R.string.msg_net_avail);
            } else if (ordinal == 0 || ordinal == 2 || ordinal == 3) {
                Service service = controller.service;
                if (service == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                message = service.getString(com.pridanex.directmode.R.string.msg_net_unavail);
            } else {
                throw new kotlin.NoWhenBranchMatchedException();
            }
            Intrinsics.checkNotNullExpressionValue(message, "when (state) {\n      DMN\u2026ring.msg_net_avail)\n    }");
            // The builder is a lazy delegate that is created on first access and then reused, so
            // the style and content intent set here stay on the same instance that is built below.
            kotlin.Lazy builderLazy = controller.netStateNotifBuilder;
            kotlin.reflect.KProperty builderProperty = NotificationController.$$delegatedProperties[10];
            androidx.core.app.NotificationCompat.Builder builder = (androidx.core.app.NotificationCompat.Builder) builderLazy.getValue();
            androidx.core.app.NotificationCompat.BigTextStyle style = new androidx.core.app.NotificationCompat.BigTextStyle();
            style.bigText(message);
            builder.setStyle(style);
            builder.setContentIntent(NotificationHelper.create());
            AndroidDMService service = controller.service;
            if (service == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(service);
            kotlin.Lazy builderLazy2 = controller.netStateNotifBuilder;
            kotlin.reflect.KProperty builderProperty2 = NotificationController.$$delegatedProperties[10];
            // Posting with the fixed id 20 replaces any earlier network-state notification rather
            // than adding another one.
            notificationManager.notify(20, ((androidx.core.app.NotificationCompat.Builder) builderLazy2.getValue()).build());
        }
        return Unit.INSTANCE;
    }
}
