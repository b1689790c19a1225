package app.shared.core.platform.common.logging

import app.common.AppUtils

// Log calls that name no tag: the caller's class name is the tag.

fun Any.logDebug(msg: String) = AppUtils.logDebug(javaClass.simpleName, msg)

fun Any.logInfo(msg: String) = AppUtils.logInfo(javaClass.simpleName, msg)

fun Any.logError(msg: String, t: Throwable?) = AppUtils.logError(javaClass.simpleName, t, msg)
