/*
 * Action that closes the given link by delegating to its doClose.
 */
package com.seldaria.core.link.control.mng.impl

import io.reactivex.functions.Action

internal class LinkCloseAction(private val link: BTLink) : Action {

    override fun run() {
        link.doClose()
    }
}
