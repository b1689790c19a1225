/*
 * Thread factory that names every thread it creates after the legacy connection; other thread
 * settings are inherited from the creating thread.
 */
package app.connection;

import java.util.concurrent.ThreadFactory;

public final class LegacyDMConnectionThreadFactory implements ThreadFactory {
    public static final LegacyDMConnectionThreadFactory INSTANCE = new LegacyDMConnectionThreadFactory();

    @Override
    public final Thread newThread(Runnable r) {
        return new Thread(r, "LegacyDMDeviceConnection::connect");
    }
}
