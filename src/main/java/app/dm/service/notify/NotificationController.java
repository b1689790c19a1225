package app.dm.service.notify;

import android.widget.RemoteViews;

import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

import app.prefs.Preferences;
import io.reactivex.disposables.CompositeDisposable;
import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * The XP8's notifications: the foreground status notification with a custom view, and a note when
 * the mobile network comes or goes.
 */
public final class NotificationController {
    public static final kotlin.reflect.KProperty[] $$delegatedProperties = new kotlin.reflect.KProperty[11];
    public final AndroidDMService service;
    public final Preferences preferences;
    public final Lazy statusNotifCustomView;
    public final Lazy statusNotifBuilder;
    public final Lazy netStateNotifBuilder;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public NotificationController(AndroidDMService service, Preferences preferences) {
        this.service = service;
        this.preferences = preferences;
        statusNotifCustomView = LazyKt.lazy(() -> new RemoteViews(service.getPackageName(), com.pridanex.directmode.R.layout.notification_status));
        statusNotifBuilder = LazyKt.lazy(() -> NotificationHelper.builder(service)
                .setCustomContentView((RemoteViews) statusNotifCustomView.getValue()).setOngoing(true));
        netStateNotifBuilder = LazyKt.lazy(() -> NotificationHelper.builder(service)
                .setContentTitle(service.getString(com.pridanex.directmode.R.string.app_name)));
    }

    public void start() {
        StatusUpdateHandler status = new StatusUpdateHandler(this);
        disposables.add(service.observeServiceState().subscribe(status::invoke));
        if (service.netManager != null) {
            NetworkStateNotifier network = new NetworkStateNotifier(this);
            disposables.add(service.netManager.observeStatus().subscribe(network::invoke));
        }
    }

    public void dispose() {
        disposables.clear();
    }
}
