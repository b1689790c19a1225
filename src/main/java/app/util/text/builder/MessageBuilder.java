package app.util.text.builder;

import android.util.Log;

import app.common.AppUtils;

/**
 * String building helpers that the app's toString and log lines call: start a builder with a
 * first part, and finish it with the last parts.
 */
public final class MessageBuilder {

    private MessageBuilder() {
    }

    public static StringBuilder begin(String first) {
        return new StringBuilder(first);
    }

    public static StringBuilder start(String first) {
        return begin(first);
    }

    public static StringBuilder newBuilder(String first) {
        return begin(first);
    }

    public static String finish(StringBuilder builder, Object value, String last) {
        return builder.append(value).append(last).toString();
    }

    public static String build(StringBuilder builder, String value, String last) {
        return finish(builder, value, last);
    }

    /** Logs a failure: the builder's text followed by the exception, at error level. */
    public static void log(Throwable e, StringBuilder builder, String tag) {
        Log.e(tag, builder.append(e).toString());
    }

    /** Logs the three parts as one debug line of the app's log. */
    public static void log(String first, Object value, char last, String tag) {
        AppUtils.logDebug(tag, first + value + last);
    }
}
