/*
 * Lists the download commands with their wire ids and reply timeouts, and maps ids back to
 * commands.
 */
package com.seldaria.core.firmware.fwdl.protocol;

import android.annotation.SuppressLint;

public enum Command {
    VERSION(0, 1),
    START(1, 5),
    ABORT(2, 1),
    WRITE(3, 1),
    VERIFY(4, 5),
    FINISH(5, 1),
    RESET(6, 1);

    public final int id;
    public final long timeoutMs;
    public final long timeoutSecs;

    Command(int id, long timeoutSecs) {
        this.id = id;
        this.timeoutSecs = timeoutSecs;
        // Milliseconds are kept alongside seconds, so VERIFY's 5 seconds gives 5000.
        this.timeoutMs = timeoutSecs * 1000;
    }

    /**
     * Searches all values in turn; an id with no command, such as 7, gives null.
     */
    public static Command forValue(int i) {
        for (Command command : values()) {
            if (command.id == i) {
                return command;
            }
        }
        return null;
    }

    @SuppressLint({"DefaultLocale"})
    @Override
    public String toString() {
        // Appends the id and timeout, so WRITE prints as WRITE{id=0x3, timeoutSecs=1}.
        return super.toString() + String.format("{id=0x%X, timeoutSecs=%d}", Integer.valueOf(this.id), Long.valueOf(this.timeoutSecs));
    }
}
