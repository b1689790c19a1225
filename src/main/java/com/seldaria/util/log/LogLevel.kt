/*
 * Severity levels from least to most severe; thresholds compare their ordinals.
 */
package com.seldaria.util.log

enum class LogLevel {
   VERBOSE,
   DEBUG,
   INFO,
   WARN,
   ERROR
}
