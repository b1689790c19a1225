package app.analytics.fabric;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import e0.a.a.a.f;

import f0.x.c.h;

import java.util.Map;

import n.a.a.i.c.account.UserAccount;
import app.analytics.events.Request;
import app.analytics.events.RequestListener;
import app.common.AppUtils;
import n.c.a.d.f0_2;
import n.c.a.d.m;
import n.c.a.d.v;

/**
 * Sends errors and user data to crash reporting and request events to Firebase Analytics.
 */
public final class FabricDMAnalytics implements RequestListener {
    public static final FabricDMAnalytics INSTANCE = new FabricDMAnalytics();
    /**
     * Must be set before onRequest runs, or that method throws.
     */
    public static Context applicationContext;

    @Override
    public void onError(Throwable throwable, String message) {
        if (throwable == null) {
            h.a("throwable");
            throw null;
        }
        // Logged locally before the initialization check, so errors are recorded even when
        // reporting is off.
        AppUtils.logError("FabricDMAnalytics", "logNonFatal: message = '" + message + "', throwable = " + throwable);
        // Reporting calls are skipped entirely until the reporting library has initialized.
        if (!f.b()) {
            AppUtils.logWarning("FabricDMAnalytics", "logNonFatal: fabric not initialized");
        } else {
            if (message != null) {
                // A null message skips the extra log line; the throwable is still reported.
                n.c.a.a.v();
                n.c.a.a.w().l.a(message);
            }
            n.c.a.a.a(throwable);
        }
    }

    @Override
    public void setUser(UserAccount account) {
        if (account == null) {
            h.a("account");
            throw null;
        }
        AppUtils.logInfo("FabricDMAnalytics", "setUser:'" + account + "'");
        if (!f.b()) {
            AppUtils.logWarning("FabricDMAnalytics", "setUser: fabric not initialized");
        } else {
            // Phone number and user name are set separately; each update keeps the other value
            // already stored on the kit.
            String phoneNumber = account.phoneNumber;
            n.c.a.a.v();
            f0_2 phoneKit = n.c.a.a.w().l;
            if (!phoneKit.v && f0_2.b("prior to setting user data.")) {
                // The encoded phone is stored on the kit before dispatch, so the name update below
                // sends it too.
                String encodedPhone = phoneKit.r = f0_2.c(phoneNumber);
                v dispatcher = phoneKit.q;
                String userNameArg = phoneKit.t;
                String other = phoneKit.s;
                dispatcher.c_3.a(new m(dispatcher, encodedPhone, userNameArg, other));
            }
            String userName = account.userName;
            n.c.a.a.v();
            f0_2 nameKit = n.c.a.a.w().l;
            if (!nameKit.v && f0_2.b("prior to setting user data.")) {
                // The name update reuses the phone value stored above, so both reach the
                // dispatcher.
                String encodedName = nameKit.t = f0_2.c(userName);
                v dispatcher = nameKit.q;
                String phoneArg = nameKit.r;
                String other = nameKit.s;
                dispatcher.c_3.a(new m(dispatcher, phoneArg, encodedName, other));
            }
        }
    }

    @Override
    public void onRequest(Request event) {
        if (event == null) {
            h.a("event");
            throw null;
        }
        Bundle bundle = new Bundle();

        // Every parameter is sent as a string; a null value throws on toString.
        for (Map.Entry str : event.params.entrySet()) {
            final String key = (String) str.getKey();
            Object value = str.getValue();

            bundle.putString(key, value.toString());
        }

        Context context = applicationContext;
        // Throws if applicationContext was never assigned.
        if (context == null) {
            h.b("applicationContext");
            throw null;
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent(event.id, bundle);
    }
}
