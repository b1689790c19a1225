/*
 * Holds fixed Bluetooth service UUIDs and a helper that flips the byte order of a whole UUID.
 */
package com.seldaria.bluetooth;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

public class UUIDS {

    public static final UUID SELDARIA_INITIATOR = UUID.fromString("00000000-deca-fade-deca-deafdecacafe");
    public static final UUID SELDARIA_ACCEPTOR = UUID.fromString("00000000-deca-fade-deca-deafdecacaff");

    // SPP uuids
    public static final UUID SPP_GENERIC_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");


    /**
     * Reverses all 16 bytes. The low half goes into the buffer first, big-endian, and then both
     * longs are read back little-endian. The reversed low half becomes the new high half, and the
     * reversed high half becomes the new low half.
     */
    public static UUID byteSwappedUuid(UUID original) {
        ByteBuffer buffer = ByteBuffer.allocate(16);
        buffer.putLong(original.getLeastSignificantBits())
                .putLong(original.getMostSignificantBits());
        ((Buffer) buffer).rewind();
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return new UUID(buffer.getLong(), buffer.getLong());
    }
}
