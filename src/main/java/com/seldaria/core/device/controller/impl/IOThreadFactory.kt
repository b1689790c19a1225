package com.seldaria.core.device.controller.impl

/**
 * Each call builds a new IOThread around the given Runnable.
 */
val IOThreadFactory: (Runnable) -> IOThread = ::IOThread
