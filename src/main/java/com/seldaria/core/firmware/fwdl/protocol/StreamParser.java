/*
 * Reassembles download packets from a byte stream that may arrive split or merged in any way.
 * parse feeds each byte to the handler for the current state, moving from preamble to length,
 * sequence numbers, type and payload. The fields hold the partly read packet between calls, so one
 * packet may span several calls. When the payload reaches length minus 7 bytes, complete builds a
 * packet, emits it to subscribers and resets for the next preamble. A bad preamble or a length
 * under 7 is dropped by resetting.
 */
package com.seldaria.core.firmware.fwdl.protocol;

import com.seldaria.util.ByteUtils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteOrder;

public class StreamParser {
    public int ackPsn;
    public int length;
    public int lengthIdx;
    public int preambleIdx;
    public int psn;
    public State state;
    public int type;
    /**
     * A PublishSubject gives subscribers only packets completed after they subscribe, so subscribe
     * before feeding data.
     */
    public final PublishSubject<FwdlPacket> packetSubject = PublishSubject.create();
    public final ByteArrayOutputStream payloadBuffer = new ByteArrayOutputStream();
    /**
     * Needs no clearing in reset, because both bytes are overwritten before the length is decoded.
     */
    public byte[] lengthBuf = new byte[2];

    public enum State {
        PREAMBLE,
        LENGTH,
        PSN,
        ACK_PSN,
        TYPE,
        PAYLOAD
    }

    public Observable<FwdlPacket> getObservable() {
        return this.packetSubject;
    }

    public StreamParser() {
        reset();
    }

    private void reset() {
        this.state = State.PREAMBLE;
        this.preambleIdx = 0;
        this.lengthIdx = 0;
        this.length = 0;
        this.psn = 0;
        this.ackPsn = 0;
        this.type = 0;
        this.payloadBuffer.reset();
    }

    /**
     * Any mismatch restarts the search. The mismatching byte is dropped rather than rechecked,
     * which loses no packet start because both preamble bytes are equal.
     */
    private void preambleStateHandler(byte chunk) {
        byte[] preamble = FwdlPacket.PREAMBLE;
        int i = this.preambleIdx;
        if (chunk == preamble[i]) {
            this.preambleIdx = i + 1;
        } else {
            reset();
        }
        if (this.preambleIdx == FwdlPacket.PREAMBLE.length) {
            this.state = State.LENGTH;
        }
    }

    private void lengthStateHandler(byte chunk) {
        byte[] buf = this.lengthBuf;
        int i = this.lengthIdx;
        this.lengthIdx = i + 1;
        buf[i] = chunk;
        if (this.lengthIdx == buf.length) {
            // The length is little-endian, unsigned and counts the header, so bytes 0A 00 give 10
            // and 3 payload bytes follow.
            this.length = ByteUtils.INSTANCE.asShort(buf, ByteOrder.LITTLE_ENDIAN) & 65535;
            if (this.length < 7) {
                // Too short to hold the header, so drop it and look for the next preamble.
                reset();
            } else {
                this.state = State.PSN;
            }
        }
    }

    private void psnStateHandler(byte chunk) {
        this.psn = chunk & 255;
        this.state = State.ACK_PSN;
    }

    private void ackPsnStateHandler(byte chunk) {
        this.ackPsn = chunk & 255;
        this.state = State.TYPE;
    }

    /**
     * A length of exactly 7 means there is no payload, so the packet completes on its type byte.
     */
    private void typeStateHandler(byte chunk) {
        this.type = chunk & 255;
        if (this.length == 7) {
            complete();
        } else {
            this.state = State.PAYLOAD;
        }
    }

    private void payloadStateHandler(byte chunk) {
        this.payloadBuffer.write(chunk);
        // A length under 7 is dropped in the length state, so this check is always reached.
        if (this.payloadBuffer.size() == this.length - 7) {
            complete();
        }
    }

    private void complete() {
        // The Builder recomputes len from the payload, which equals the parsed length, and adds
        // the preamble back.
        FwdlPacket result = new FwdlPacket.Builder().type(this.type).psn(this.psn).ackPsn(this.ackPsn).payload(this.payloadBuffer.toByteArray()).build();
        // Subscribers run synchronously here, before reset and before parse moves to the next
        // byte.
        this.packetSubject.onNext(result);
        reset();
    }

    /**
     * Bytes after a completed packet continue from the preamble state, so one call can emit
     * several packets or none.
     */
    public void parse(byte[] data) {
        for (byte b : data) {
            switch (this.state) {
                case PREAMBLE:
                    preambleStateHandler(b);
                    break;
                case LENGTH:
                    lengthStateHandler(b);
                    break;
                case PSN:
                    psnStateHandler(b);
                    break;
                case ACK_PSN:
                    ackPsnStateHandler(b);
                    break;
                case TYPE:
                    typeStateHandler(b);
                    break;
                case PAYLOAD:
                    payloadStateHandler(b);
                    break;
            }
        }
    }
}
