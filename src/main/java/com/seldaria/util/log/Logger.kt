/*
 * Sends every log call, at a fixed or given level, to each registered output in registration
 * order. The level helpers and their format variants all funnel into one private method that walks
 * the output list under the list's own lock. Adding, clearing and re-levelling outputs therefore
 * cannot interleave with a write. Nothing is filtered here, since that is left to each output, and
 * with no outputs registered a call does nothing.
 */
package com.seldaria.util.log

object Logger {
   private val outputs = ArrayList<LogOutput>()

   private fun outputsPrintln(level: LogLevel, tag: String, msg: String, t: Throwable? = null) {
      // Outputs run while the lock is held, so a slow output delays every other logging thread.
      synchronized(outputs) {
         for (output in outputs) {
            output.println(level, tag, msg, t)
         }
      }
   }

   fun addOutput(output: LogOutput) {
      synchronized(outputs) {
         outputs.add(output)
      }
   }

   fun d(tag: String, msg: String) {
      outputsPrintln(LogLevel.DEBUG, tag, msg, null)
   }

   fun d(tag: String, fmt: String, vararg args: Any?) {
      // Formatting happens on the caller's thread before the lock is taken. If the pattern does
      // not match the arguments, String.format throws here and nothing is logged.
      d(tag, String.format(fmt, *args))
   }

   fun e(tag: String, msg: String) {
      outputsPrintln(LogLevel.ERROR, tag, msg, null)
   }

   fun e(tag: String, throwable: Throwable, msg: String) {
      outputsPrintln(LogLevel.ERROR, tag, msg, throwable)
   }

   fun e(tag: String, fmt: String, vararg args: Any?) {
      e(tag, String.format(fmt, *args))
   }

   fun i(tag: String, msg: String) {
      outputsPrintln(LogLevel.INFO, tag, msg, null)
   }

   fun i(tag: String, fmt: String, vararg args: Any?) {
      i(tag, String.format(fmt, *args))
   }

   fun println(level: LogLevel, tag: String, message: String) {
      outputsPrintln(level, tag, message)
   }

   fun removeAllOutputs() {
      synchronized(outputs) {
         outputs.clear()
      }
   }

   /**
    * Only outputs registered at this moment are changed; outputs added later keep their own level.
    */
   fun setLevelGlobal(level: LogLevel) {
      synchronized(outputs) {
         for (output in outputs) {
            output.logLevel = level
         }
      }
   }

   fun v(tag: String, msg: String) {
      outputsPrintln(LogLevel.VERBOSE, tag, msg)
   }

   fun v(tag: String, fmt: String, vararg args: Any?) {
      v(tag, String.format(fmt, *args))
   }

   fun w(tag: String, msg: String) {
      outputsPrintln(LogLevel.WARN, tag, msg)
   }

   fun w(tag: String, fmt: String, vararg args: Any?) {
      w(tag, String.format(fmt, *args))
   }

   fun w(tag: String, throwable: Throwable, msg: String) {
      outputsPrintln(LogLevel.WARN, tag, msg, throwable)
   }

   fun e(tag: String, throwable: Throwable, fmt: String, vararg args: Any?) {
      e(tag, throwable, String.format(fmt, *args))
   }

   fun w(tag: String, throwable: Throwable, fmt: String, vararg args: Any?) {
      w(tag, throwable, String.format(fmt, *args))
   }
}
