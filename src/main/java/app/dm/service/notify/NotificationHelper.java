package app.dm.service.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * The DM service's notification channel, builders and the intent that opens the app.
 */
public final class NotificationHelper {
    public static final String CHANNEL_ID = "dm_service";
    public static Context context;

    /** A builder on the service channel, creating the channel on first use. */
    public static NotificationCompat.Builder builder(Context ctx) {
        context = ctx.getApplicationContext();
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = ctx.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    ctx.getString(com.pridanex.directmode.R.string.notif_channel_service), NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(ctx, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
                .setContentIntent(create());
    }

    /** Opens the app's launcher screen. */
    public static PendingIntent create() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) launch = new Intent().setPackage(context.getPackageName());
        return PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
