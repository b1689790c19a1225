/*
 * Holds the collaborators and subscription containers that the alarm handlers in this package
 * share, and carries out the alarm itself. AlarmStateHandler, AlarmTriggeredHandler and the other
 * handlers each keep one controller and read its public fields directly, so those fields act as
 * shared state. The listener field is set from outside after construction and may be null, and
 * every use checks it first. executeAlarm reads the account and the emergency contacts from the
 * repository, then texts and calls each contact through the listener.
 */
package app.alarm;

import kotlin.jvm.internal.Intrinsics;

import app.common.AppUtils;
import app.analytics.events.RequestListener;
import app.collections.diff.ChatRepository;
import n.a.a.i.c.account.UserAccount;
import n.a.a.i.c.contact.Contact2;
import app.prefs.Preferences;
import device.state.DeviceStateController;
import device.connection.ConnectionStateSource;
import cloud.update.CloudUpdateService;
import app.signal.BooleanSource;
import alerts.control.ButtonEventListener;

public final class AlarmController {
    /**
     * Not final and not set by the constructor: until something assigns it, status messages, SMS,
     * calls and launch requests are skipped without notice.
     */
    public CloudUpdateService listener;
    public final Preferences preferences;
    public final ChatRepository repository;
    public final ConnectionStateSource sosButton;
    public final ButtonEventListener soundEffects;
    public final DeviceStateController phoneManager;
    public final BooleanSource appStateObserver;
    public final RequestListener analytics;
    public final io.reactivex.disposables.CompositeDisposable triggerDisposable;
    /**
     * Holds the armed subscription that watches for a held button press.
     */
    public final io.reactivex.disposables.CompositeDisposable enabledDisposable;
    /**
     * Holds the press subscription that AlarmStateHandler creates when the alarm is disabled.
     */
    public final io.reactivex.disposables.CompositeDisposable noContactsDisposable;
    /**
     * Holds the press subscription that AlarmStateHandler creates when the alarm is enabled but
     * has no contacts.
     */
    public final io.reactivex.disposables.CompositeDisposable contactsDisposable;

    public AlarmController(
            Preferences preferences,
            ChatRepository repository,
            ConnectionStateSource sosButton,
            ButtonEventListener soundEffects,
            DeviceStateController phoneManager,
            BooleanSource appStateObserver,
            RequestListener analytics) {
        // Parameters are checked in declaration order, and the first null one throws with its name
        // before any field is assigned.
        if (preferences == null) {
            Intrinsics.checkNotNullParameter(null, "preferences");
            throw null;
        }
        if (repository == null) {
            Intrinsics.checkNotNullParameter(null, "repository");
            throw null;
        }
        if (sosButton == null) {
            Intrinsics.checkNotNullParameter(null, "sosButton");
            throw null;
        }
        if (soundEffects == null) {
            Intrinsics.checkNotNullParameter(null, "soundEffects");
            throw null;
        }
        if (phoneManager == null) {
            Intrinsics.checkNotNullParameter(null, "phoneManager");
            throw null;
        }
        if (appStateObserver == null) {
            Intrinsics.checkNotNullParameter(null, "appStateObserver");
            throw null;
        }
        if (analytics == null) {
            Intrinsics.checkNotNullParameter(null, "analytics");
            throw null;
        }
        this.preferences = preferences;
        this.repository = repository;
        this.sosButton = sosButton;
        this.soundEffects = soundEffects;
        this.phoneManager = phoneManager;
        this.appStateObserver = appStateObserver;
        this.analytics = analytics;

        this.triggerDisposable = new io.reactivex.disposables.CompositeDisposable();
        this.enabledDisposable = new io.reactivex.disposables.CompositeDisposable();
        this.noContactsDisposable = new io.reactivex.disposables.CompositeDisposable();
        this.contactsDisposable = new io.reactivex.disposables.CompositeDisposable();
    }

    public final void executeAlarm() {
        Object currentAlert = this.repository.getAccount();
        // A missing account ends the alarm with the NullPointerException below, before anything is
        // logged or sent.
        if (currentAlert != null) {
            UserAccount appUser = (UserAccount) currentAlert;

            String str = "DMServiceAlarmController";
            AppUtils.logInfo(str, "executing alarm");
            CloudUpdateService cloudUpdateService = this.listener;
            if (cloudUpdateService != null) {
                cloudUpdateService.showStatus("ALARM BROADCAST TRIGGERED");
            }
            this.phoneManager.setTimestamps(new long[]{0, 2000});
            Iterable<Contact2> allContacts = this.repository.getEmergencyContacts();
            StringBuilder sb = new StringBuilder();
            sb.append(appUser.userName);
            sb.append(" has raised an emergency alarm.");
            // The message is built once for all contacts: a user name X gives "X has raised an
            // emergency alarm."
            String message = sb.toString();

            for (Contact2 contact : allContacts) {
                // The listener is read again for each contact; while it is null, that contact gets
                // no log line, SMS or call. An empty contact list sends nothing, though the status
                // line was already shown.
                CloudUpdateService cloudUpdateService2 = this.listener;
                if (cloudUpdateService2 != null) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("broadcasting to '");
                    sb2.append(contact.getName());
                    sb2.append('\'');
                    AppUtils.logInfo(str, sb2.toString());
                    // For each contact the SMS goes out before the call.
                    cloudUpdateService2.sendSms(contact, message);
                    cloudUpdateService2.callContact(contact);
                }
            }

        } else {
            throw new NullPointerException("user account is missing?");
        }
    }
}
