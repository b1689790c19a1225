/*
 * Holds one download-protocol packet as its raw bytes and builds new ones. The layout is a 2-byte
 * preamble and a little-endian 16-bit total length that counts the 7-byte header. One byte each
 * follows for sequence number, acknowledged sequence number and type, then the payload. Accessors
 * read fields straight from the byte array. Builder gathers the header values and payload, and the
 * private constructor serialises them; Command and Reply ids fill the type byte.
 */
package com.seldaria.core.firmware.fwdl.protocol;

import com.seldaria.util.ByteUtils;
import com.seldaria.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteOrder;
import java.util.Arrays;

public class FwdlPacket {
    public static final byte[] PREAMBLE = {-91, -91};
    public static final int HEADER_SIZE = 7;
    public static final int IDX_ACK_PSN = 5;
    public static final int IDX_LEN = 2;
    public static final int IDX_PAYLOAD = 7;
    public static final int IDX_PREAMBLE = 0;
    public static final int IDX_PSN = 4;
    public static final int IDX_TYPE = 6;
    /**
     * The public constructor keeps the given array itself and array() hands it out. Changing those
     * bytes therefore changes what every accessor returns.
     */
    public final byte[] backingArray;

    public int ackPsn() {
        return this.backingArray[5] & 255;
    }

    public byte[] array() {
        return this.backingArray;
    }

    /**
     * Reads the length field from the header, not the array size. Masking makes it unsigned, so
     * bytes FF FF give 65535.
     */
    public int length() {
        byte[] data = this.backingArray;
        byte[] lenBytes = Arrays.copyOfRange(data, 2, 4);
        return ByteUtils.INSTANCE.asShort(lenBytes, ByteOrder.LITTLE_ENDIAN) & 65535;
    }

    /**
     * Returns a copy of everything after the header, which is an empty array for a header-only
     * packet.
     */
    public byte[] payload() {
        return Arrays.copyOfRange(this.backingArray, 7, this.backingArray.length);
    }

    public int psn() {
        return this.backingArray[4] & 255;
    }

    /**
     * The type is unsigned, so reply ids of 128 and up compare equal to Reply ids.
     */
    public int type() {
        return this.backingArray[6] & 255;
    }


    public static Builder command(Command cmd) {
        return new Builder().type(cmd.id);
    }

    public static Builder reply(Reply reply) {
        return new Builder().type(reply.id);
    }

    public FwdlPacket(byte[] backingArray) {
        this.backingArray = backingArray;
    }

    private FwdlPacket(Builder builder) {
        try (ByteArrayOutputStream stream = new ByteArrayOutputStream()) {
            stream.write(PREAMBLE);
            stream.write(ByteUtils.INSTANCE.shortToBytes(builder.len, ByteOrder.LITTLE_ENDIAN));
            // write(int) stores only the low 8 bits, so a psn of 256 goes out as 0.
            stream.write(builder.psn);
            stream.write(builder.ackPsn);
            stream.write(builder.type);
            // Without a payload the packet is just the 7 header bytes, which matches the default
            // len.
            if (builder.payload != null) {
                stream.write(builder.payload);
            }
            backingArray = stream.toByteArray();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }


    @Override
    public String toString() {
        // Prints the payload size rather than its bytes.
        return "FwdlPacket{length=" + length() + ", psn=" + psn() + ", ack=" + ackPsn() + ", type=" + StringUtils.INSTANCE.hexString(type()) + ", payload=" + payload().length + "}";
    }

    /**
     * The fields default to an empty packet: len 7, zeros elsewhere, and no payload.
     */
    public static class Builder {
        public int len = 7;
        public int psn = 0;
        public int ackPsn = 0;
        public int type = 0;
        public byte[] payload = null;

        public Builder ackPsn(int ackPsn) {
            this.ackPsn = ackPsn;
            return this;
        }

        public FwdlPacket build() {
            return new FwdlPacket(this);
        }

        public Builder payload(byte[] payload) {
            if (payload.length > 65535) {
                throw new IllegalArgumentException("payload too large");
            }
            // len is the whole packet size, so a 10-byte payload gives 17.
            this.len = payload.length + 7;
            this.payload = payload;
            return this;
        }

        public Builder psn(int psn) {
            this.psn = psn;
            return this;
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }
    }
}
