package app.dm.service.notify;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The XP5s's notification: the foreground status notification, titled with the service state.
 */
public final class NotificationController2 {
    public final AndroidDMService service;
    private NotificationCompat.Builder notifBuilder;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public NotificationController2(AndroidDMService service) {
        this.service = service;
    }

    public NotificationCompat.Builder getNotifBuilder() {
        if (notifBuilder == null) notifBuilder = NotificationHelper.builder(service).setOngoing(true);
        return notifBuilder;
    }

    public void start() {
        ServiceStateHandler handler = new ServiceStateHandler(this);
        disposables.add(service.observeServiceState().subscribe(handler::invoke));
    }

    public void dispose() {
        disposables.clear();
    }

    /** Posts the notification, as the service's foreground notification or as a plain one. */
    public void doNotify2(boolean foreground, boolean onlyAlertOnce) {
        NotificationCompat.Builder builder = getNotifBuilder().setOnlyAlertOnce(onlyAlertOnce);
        if (foreground) service.startForeground(10, builder.build());
        else NotificationManagerCompat.from(service).notify(10, builder.build());
    }

    public static void doNotify2$default(NotificationController2 controller, boolean foreground, boolean onlyAlertOnce, int mask) {
        if ((mask & 1) != 0) foreground = true;
        if ((mask & 2) != 0) onlyAlertOnce = true;
        controller.doNotify2(foreground, onlyAlertOnce);
    }
}
