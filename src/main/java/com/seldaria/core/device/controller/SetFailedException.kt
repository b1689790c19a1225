package com.seldaria.core.device.controller

import com.seldaria.core.device.model.Setting

import java.util.concurrent.TimeoutException

/**
 * Exception raised when a setting cannot be written to a device.
 */
class SetFailedException : Exception {
  /**
   * Creates a failure exception with a given reason.
   *
   * @param s Setting that was attempted to be written.
   * @param expected The value that we attempted to write to the [s] setting.
   * @param actual The value of the [s] setting that we received after writing.
   */
  constructor(
    s: Setting,
    expected: Any,
    actual: Any
  ) : super("attempt to set $s to $expected failed, device returned $actual")

  /**
   * Builds an exception indicating that the timeout while writing to
   * a setting has occurred.
   *
   * @param s Setting that could not be set.
   * @param cause Exception indicating the timeout.
   */
  constructor(
    s: Setting,
    cause: TimeoutException
  ) : super("attempt to set $s timed out", cause)

  /**
   * Used for errors other than a timeout or a value mismatch, and keeps the original error as the
   * cause.
   */
  constructor(
    s: Setting,
    cause: Throwable
  ) : super("attempt to set $s failed with an unexpected error", cause)
}
