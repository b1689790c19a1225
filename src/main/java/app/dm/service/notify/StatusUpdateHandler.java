/*
 * Refreshes the foreground status notification on each ServiceState. The controller's service
 * turns the state into a title, which is logged and written into the contentText view of the
 * lazily created custom RemoteViews. The status builder is then rebuilt and passed to
 * startForeground under id 10. The service must be set or the call throws, and a null state is
 * rejected by checkNotNullParameter.
 */
package app.dm.service.notify;

import android.app.Service;
import android.widget.RemoteViews;

import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

import app.common.AppUtils;
import app.util.text.builder.MessageBuilder;
import cloud.update.state.ServiceState;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class StatusUpdateHandler extends Lambda implements Function1 {
    public final NotificationController $this_StatusUpdateHandler;

    public StatusUpdateHandler(NotificationController notificationController) {
        super(1);
        this.$this_StatusUpdateHandler = notificationController;
    }

    @Override
    public Object invoke(Object obj) {
        ServiceState serviceState = (ServiceState) obj;
        if (serviceState != null) {
            NotificationController notificationController2 = this.$this_StatusUpdateHandler;
            AndroidDMService service = notificationController2.service;
            if (service != null) {
                String notificationTitle = AppUtils.getNotificationTitle(serviceState, service);
                MessageBuilder.log("updating status w/ '", notificationTitle, '\'', "XP8NotificationController");
                // The custom view is a lazy delegate created once and then reused, so each call
                // edits the same RemoteViews instance.
                kotlin.Lazy customViewLazy = notificationController2.statusNotifCustomView;
                kotlin.reflect.KProperty customViewProperty = NotificationController.$$delegatedProperties[3];
                ((RemoteViews) customViewLazy.getValue()).setTextViewText(com.pridanex.directmode.R.id.contentText, notificationTitle);
                // The service is read a second time, and startForeground is skipped if it is null
                // here. Calling startForeground again with the same id 10 refreshes the shown
                // foreground notification rather than adding another one.
                Service foregroundService = notificationController2.service;
                if (foregroundService != null) {
                    kotlin.Lazy builderLazy = notificationController2.statusNotifBuilder;
                    kotlin.reflect.KProperty builderProperty = NotificationController.$$delegatedProperties[4];
                    foregroundService.startForeground(10, ((androidx.core.app.NotificationCompat.Builder) builderLazy.getValue()).build());
                }
                return Unit.INSTANCE;
            }
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.checkNotNullParameter(null, "it");
        throw null;
    }
}
