package com.seldaria.core.firmware.fwdl.controller.impl;

import com.seldaria.core.firmware.fwdl.protocol.FwdlPacket;
import com.seldaria.core.firmware.fwdl.protocol.Reply;

import e0.b.v.h;

public final class FwdlPredicates {
    /**
     * Matches packets whose type byte equals the reply id; ERROR's -1 never matches because type()
     * is 0-255.
     */
    public static h<FwdlPacket> byReplyType(final Reply reply) {
        return new h<FwdlPacket>() {
            @Override
            public boolean test(FwdlPacket packet) {
                return packet.type() == reply.id;
            }
        };
    }
}
