/*
 * Broadcast receiver that shows service UI messages as short toasts and keeps only the latest one
 * on screen. Intents with any other action are ignored.
 */
package app.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public final class ServiceToastReceiver extends BroadcastReceiver {
    public Toast toast;

    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "context");
            throw null;
        } else if (intent == null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "data");
            throw null;
        } else if (kotlin.jvm.internal.Intrinsics.areEqual((Object) "com.pridanex.directmode.frameworks.android.service.serviceUiMessage", (Object) intent.getAction())) {
            // The previous toast is cancelled before the extra is read, so a broadcast without
            // message text still clears the old toast.
            Toast toast2 = this.toast;
            if (toast2 != null) {
                toast2.cancel();
            }
            String stringExtra = intent.getStringExtra("com.pridanex.directmode.frameworks.android.service.serviceUiMessage.message");
            if (stringExtra != null) {
                // Duration 0 is Toast.LENGTH_SHORT. The toast is stored so the next matching
                // broadcast can cancel it.
                Toast makeText = Toast.makeText(context, stringExtra, 0);
                makeText.show();
                this.toast = makeText;
            }
        }
    }
}
