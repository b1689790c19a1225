/*
 * Gives outputs a VERBOSE default level and a check that passes that level and above.
 */
package com.seldaria.util.log

abstract class LogOutputBase : LogOutput {
   override var logLevel: LogLevel = LogLevel.VERBOSE
      set(value) {
         field = value
      }

   fun isLoggable(level: LogLevel) = level.ordinal >= logLevel.ordinal
}
