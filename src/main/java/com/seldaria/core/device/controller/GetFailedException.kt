package com.seldaria.core.device.controller

import com.seldaria.core.device.model.Setting

import java.util.concurrent.TimeoutException

/**
 * Exception raised when a setting cannot be read because of a
 * communication error with a device.
 *
 * Builds an exception indicating a failure to read a setting.
 * The first constructor takes the setting that could not be read and
 * the timeout; the second one takes the setting and an unexpected error.
 */
class GetFailedException : Exception {
  /**
   * Overload resolution picks this constructor only when the cause is statically typed as
   * TimeoutException.
   */
  constructor(setting: Setting, cause: TimeoutException) :
      super("attempt to get $setting timed out", cause)

  /**
   * Takes any other failure; a TimeoutException typed only as Throwable also lands here and gets
   * the generic message.
   */
  constructor(setting: Setting, cause: Throwable) :
      super("attempt to get $setting failed with an unexpected error", cause)
}
