/*
 * Top-level shortcuts that forward to Logger's plain-message overloads. The message is never used
 * as a format pattern, so percent signs pass through unchanged.
 */
package com.seldaria.util.log.kt

import com.seldaria.util.log.Logger

fun dlog(tag: String, msg: String) = Logger.d(tag, msg)
fun elog(tag: String, msg: String) = Logger.e(tag, msg)
fun ilog(tag: String, msg: String) = Logger.i(tag, msg)
fun vlog(tag: String, msg: String) = Logger.v(tag, msg)
fun wlog(tag: String, msg: String) = Logger.w(tag, msg)
fun elog(tag: String, err: Throwable, msg: String) = Logger.e(tag, err, msg)
fun wlog(tag: String, err: Throwable, msg: String) = Logger.w(tag, err, msg)
