/*
 * Builds reply payloads. Most are a single status byte; VERSION carries three version bytes, and
 * START carries a status byte plus a 16-bit CRC. Each size constant gives the byte count its
 * builder returns.
 */
package com.seldaria.core.firmware.fwdl.protocol;

import com.seldaria.util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteOrder;

public class ReplyPayloadFactory {
    public static final int FINISH_PAYLOAD_SIZE = 1;
    public static final int RESET_PAYLOAD_SIZE = 1;
    public static final int START_PAYLOAD_SIZE = 3;
    public static final int VERIFY_PAYLOAD_SIZE = 1;
    public static final int VERSION_PAYLOAD_SIZE = 3;
    public static final int WRITE_PAYLOAD_SIZE = 1;

    /**
     * Casting keeps only the low byte of the status id, and every Status id fits in it.
     */
    public static byte[] reset(Status status) {
        byte[] payload = new byte[1];
        payload[0] = (byte) status.id;
        return payload;
    }

    /**
     * Each number must be 0–255 before it is written, because write(int) would otherwise drop the
     * high bits silently.
     */
    public static byte[] version(int major, int minor, int revision) {
        if (!versionNumbersValid(major, minor, revision)) {
            throw new IllegalArgumentException("invalid version numbers, must be in range 0 - 255");
        }
        try (ByteArrayOutputStream out = new ByteArrayOutputStream(3)) {
            out.write(major);
            out.write(minor);
            out.write(revision);
            return out.toByteArray();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Three bytes: the status, then the CRC low byte first, so 0x1234 becomes 34 12.
     */
    public static byte[] start(Status status, int crc16) {
        try (ByteArrayOutputStream out = new ByteArrayOutputStream(3)) {
            out.write(status.id);
            byte[] crcBytes = ByteUtils.INSTANCE.shortToBytes(crc16, ByteOrder.LITTLE_ENDIAN);
            out.write(crcBytes);
            return out.toByteArray();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * ABORT, WRITE, VERIFY and FINISH share RESET's one-byte shape.
     */
    public static byte[] abort(Status status) {
        byte[] payload = new byte[1];
        payload[0] = (byte) status.id;
        return payload;
    }

    public static byte[] write(Status status) {
        byte[] payload = new byte[1];
        payload[0] = (byte) status.id;
        return payload;
    }

    public static byte[] verify(Status status) {
        byte[] payload = new byte[1];
        payload[0] = (byte) status.id;
        return payload;
    }

    public static byte[] finish(Status status) {
        byte[] payload = new byte[1];
        payload[0] = (byte) status.id;
        return payload;
    }

    /**
     * The range is inclusive at both ends, so 0 and 255 pass and 256 fails.
     */
    public static boolean isValidVersionNumber(int value) {
        return value >= 0 && value <= 255;
    }

    public static boolean versionNumbersValid(int major, int minor, int revision) {
        return isValidVersionNumber(major) && isValidVersionNumber(minor) && isValidVersionNumber(revision);
    }
}
