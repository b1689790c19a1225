package com.seldaria.core.link.control.mng.impl

import com.seldaria.util.log.kt.wlog

import io.reactivex.functions.Consumer

/**
 * Logs which setting failed, by the call's s value; the error itself is dropped.
 */
class GetDeviceSettingErrorLogger(private val call: GetDeviceSettingCall) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        wlog("LINK_CTRL", "failed to get ${call.s}")
    }
}
