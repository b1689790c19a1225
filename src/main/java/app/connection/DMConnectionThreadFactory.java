/*
 * Thread factory that gives every thread it creates the same fixed name; other thread settings are
 * inherited from the creating thread.
 */
package app.connection;

import java.util.concurrent.ThreadFactory;

public final class DMConnectionThreadFactory implements ThreadFactory {
    public static final DMConnectionThreadFactory INSTANCE = new DMConnectionThreadFactory();

    @Override
    public final Thread newThread(Runnable r) {
        return new Thread(r, "DMDeviceConnection::connect");
    }
}
