package com.pridanex.directmode.frameworks.android.service

import android.content.Context
import app.connection.DMConnectionCallable
import com.seldaria.core.device.controller.HardwareConnection
import io.reactivex.Single

/**
 * The connection to the radio when no accessory vendor is involved: the phone's direct-mode
 * service, chosen by API level.
 */
object NoVendor {
    /** Set by the service before it connects. */
    lateinit var context: Context

    fun connect(): Single<HardwareConnection> = Single.defer(DMConnectionCallable(context))
}
