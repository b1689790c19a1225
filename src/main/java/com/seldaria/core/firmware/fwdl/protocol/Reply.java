/*
 * Lists the reply types and their ids, which sit 128 above the matching command ids.
 */
package com.seldaria.core.firmware.fwdl.protocol;

public enum Reply {
    /**
     * ERROR has no command counterpart and, being negative, cannot equal an unsigned type byte.
     */
    ERROR(-1),
    VERSION(128),
    START(129),
    ABORT(130),
    WRITE(131),
    VERIFY(132),
    FINISH(133),
    RESET(134);

    public int id;

    Reply(int id) {
        this.id = id;
    }

    /**
     * Adds 128 to the command id, so WRITE's 3 becomes 131, which is the WRITE reply. An id with
     * no reply gives null.
     */
    public static Reply forCommand(Command cmd) {
        return forValue(cmd.id + 128);
    }

    public static Reply forValue(int i) {
        for (Reply reply : values()) {
            if (reply.id == i) {
                return reply;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Shows the id in hex, as in START(0x81). ERROR shows 0xFFFFFFFF because %X prints -1 as
        // its two's-complement bits.
        return super.toString() + String.format("(0x%X)", Integer.valueOf(this.id));
    }
}
