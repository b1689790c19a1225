/*
 * Contract for a log destination: it receives each record and has a settable level.
 */
package com.seldaria.util.log

interface LogOutput {
   fun println(level: LogLevel, tag: String, msg: String, throwable: Throwable? = null)
   var logLevel: LogLevel
}
