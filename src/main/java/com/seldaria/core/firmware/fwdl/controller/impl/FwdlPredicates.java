/*
 * Builds RxJava filters that pick download packets by their reply type.
 */
package com.seldaria.core.firmware.fwdl.controller.impl;

import com.seldaria.core.firmware.fwdl.protocol.FwdlPacket;
import com.seldaria.core.firmware.fwdl.protocol.Reply;

import io.reactivex.functions.Predicate;

public final class FwdlPredicates {
    public static Predicate<FwdlPacket> byReplyType(final Reply reply) {
        return new Predicate<FwdlPacket>() {
            @Override
            public boolean test(FwdlPacket packet) {
                // type() is masked to 0–255, so ERROR's id of -1 never matches any packet.
                return packet.type() == reply.id;
            }
        };
    }
}
