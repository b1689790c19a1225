package support.util.log.message;

import android.util.Log;

/**
 * Builds a log message and logs it with the failure that caused it.
 */
public class MessageBuilder {
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static void log(Throwable e, StringBuilder message, String tag) {
        Log.e(tag, message.append(e).toString());
    }
}
