/*
 * Sends app analytics callbacks to crash reporting and event logging. Errors and the signed-in
 * account reach Crashlytics only when Fabric is initialized; otherwise a warning is logged and
 * nothing is sent. Each request becomes a Firebase Analytics event, so the static
 * applicationContext must be assigned before the first onRequest call.
 */
package app.analytics.fabric;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import n.a.a.i.c.account.UserAccount;
import app.analytics.events.Request;
import app.analytics.events.RequestListener;
import app.common.AppUtils;

public final class FabricDMAnalytics implements RequestListener {
    public static final FabricDMAnalytics INSTANCE = new FabricDMAnalytics();
    public static Context applicationContext;

    @Override
    public void onError(Throwable throwable, String message) {
        // A null throwable is rejected with an exception before anything is logged, but a null
        // message is allowed and is skipped below.
        if (throwable == null) {
            Intrinsics.checkNotNullParameter(null, "throwable");
            throw null;
        }
        AppUtils.logError("FabricDMAnalytics", "logNonFatal: message = '" + message + "', throwable = " + throwable);
        if (!Fabric.isInitialized()) {
            AppUtils.logWarning("FabricDMAnalytics", "logNonFatal: fabric not initialized");
        } else {
            if (message != null) {
                // The text is logged before logException so that it comes ahead of the exception
                // in the Crashlytics log.
                com.crashlytics.android.Crashlytics.log(message);
            }
            com.crashlytics.android.Crashlytics.logException(throwable);
        }
    }

    @Override
    public void onAccount(UserAccount account) {
        if (account == null) {
            Intrinsics.checkNotNullParameter(null, "account");
            throw null;
        }
        AppUtils.logInfo("FabricDMAnalytics", "setUser:'" + account + "'");
        if (!Fabric.isInitialized()) {
            AppUtils.logWarning("FabricDMAnalytics", "setUser: fabric not initialized");
        } else {
            String phoneNumber = account.phoneNumber;
            // The phone number serves as the Crashlytics user identifier, and the user name is set
            // separately.
            com.crashlytics.android.Crashlytics.setUserIdentifier(phoneNumber);
            String userName = account.userName;
            com.crashlytics.android.Crashlytics.setUserName(userName);
        }
    }

    @Override
    public void onRequest(Request event) {
        if (event == null) {
            Intrinsics.checkNotNullParameter(null, "event");
            throw null;
        }
        Bundle bundle = new Bundle();

        // Each parameter value is stored as its toString() text, so 42 is sent as "42"; a null
        // value throws NullPointerException here.
        for (Map.Entry str : event.params.entrySet()) {
            final String key = (String) str.getKey();
            Object value = str.getValue();

            bundle.putString(key, value.toString());
        }

        Context context = applicationContext;
        // When applicationContext was never set, this throws UninitializedPropertyAccessException
        // and the bundle built above is discarded.
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("applicationContext");
            throw null;
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.logEvent(event.id, bundle);
    }
}
