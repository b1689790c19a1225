/*
 * Builds the payload bytes for the START, VERIFY and WRITE commands, with every multi-byte number
 * in little-endian order.
 */
package com.seldaria.core.firmware.fwdl.protocol;

import com.seldaria.util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteOrder;

public class CommandPayloadFactory {
    public static int START_PAYLOAD_SIZE = 7;
    
    /**
     * The layout is major, minor and revision at one byte each, then the 4-byte program size at
     * offset 3. Only the low 8 bits of each version number survive the cast. A size of 0x12345
     * ends the payload with 45 23 01 00.
     */
    public static byte[] start(int majorVer, int minorVer, int revisionVer, int programSize) {
        byte[] payload = new byte[START_PAYLOAD_SIZE];
        payload[0] = (byte)majorVer;
        payload[1] = (byte)minorVer;
        payload[2] = (byte)revisionVer;
        byte[] sizeBytes = ByteUtils.INSTANCE.intToBytes(programSize, ByteOrder.LITTLE_ENDIAN);
        System.arraycopy(sizeBytes, 0, payload, START_PAYLOAD_SIZE - 4, 4);
        return payload;
    }


    /**
     * Six bytes: the 4-byte start address, then the size as a 2-byte field.
     */
    public static byte[] verify(int startAddress, int size) {
        // ByteArrayOutputStream writes to memory, so the IOException from the OutputStream
        // signatures is only rethrown unchecked.
        try (ByteArrayOutputStream out = new ByteArrayOutputStream(6)) {
            out.write(ByteUtils.INSTANCE.intToBytes(startAddress, ByteOrder.LITTLE_ENDIAN));
            out.write(ByteUtils.INSTANCE.shortToBytes(size, ByteOrder.LITTLE_ENDIAN));
            return out.toByteArray();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }


    /**
     * The result is 5 + data.length bytes: the 4-byte address, one checksum byte over data, then
     * data itself. write(int) keeps only the low 8 bits, and checksum8 already limits the checksum
     * to that range.
     */
    public static byte[] write(int address, byte[] data) {
        try (ByteArrayOutputStream out = new ByteArrayOutputStream(5 + data.length)) {
            out.write(ByteUtils.INSTANCE.intToBytes(address, ByteOrder.LITTLE_ENDIAN));
            out.write(ECC.checksum8(data));
            out.write(data);
            return out.toByteArray();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }
}
