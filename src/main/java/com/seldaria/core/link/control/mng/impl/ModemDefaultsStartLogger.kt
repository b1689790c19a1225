/*
 * Logs at debug level that default radio settings are being configured, each time a Disposable
 * arrives.
 */
package com.seldaria.core.link.control.mng.impl

import com.seldaria.util.log.kt.dlog
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal object ModemDefaultsStartLogger: Consumer<Disposable> {

    override fun accept(disposable: Disposable) = dlog("LINK_CTRL", "configuring default radio settings")
}
