/*
 * Computes simple additive checksums over bytes, with each byte counted as unsigned 0–255.
 */
package com.seldaria.core.firmware.fwdl.protocol;

public class ECC {
    public static int checksum8(byte[] data) {
        int header = 0;
        for (byte b : data) {
            header += b & 255;
        }
        // For example, bytes FF and 02 add to 257, which gives 1.
        return header % 256;
    }

    public static int checksum16(byte[] data) {
        int header = 0;
        for (byte b : data) {
            header += b & 255;
        }
        return header & 65535;
    }

    /**
     * Passing an earlier result as startValue continues the sum. Checksumming chunks in turn
     * therefore gives the same value as one call over all the bytes.
     */
    public static int checksum16(byte[] data, int startValue) {
        int ret = startValue;
        for (byte b : data) {
            ret += b & 255;
        }
        return ret % 65536;
    }
}
