/*
 * Hands out RxJava schedulers, and lets callers install hooks that replace the default
 * single-thread and executor-backed schedulers. Each lookup asks the hook first. It builds the
 * default only when no hook is set or the hook returns null.
 */
package com.seldaria.util.rx

import io.reactivex.Scheduler
import java.util.concurrent.ExecutorService

object BTSchedulers {
   // Optional overrides; a null result falls back to the default scheduler.
   private var singleThreadHook: ((name: String) -> Scheduler?)? = null
   private var fromExecHook: ((executor: ExecutorService) -> Scheduler?)? = null

   fun fromExecutor(executor: ExecutorService): Scheduler {
      return fromExecHook?.let { hook ->
         hook(executor)
      } ?: executor.toScheduler()
   }

   @Synchronized fun reset() {
      singleThreadHook = null
      fromExecHook = null
   }

   fun setFromExecutorHook(hook: (executor: ExecutorService) -> Scheduler?) {
      synchronized(this) {
         fromExecHook = hook
      }
   }

   fun setOnSingleThreadHandler(hook: (name: String) -> Scheduler?) {
      singleThreadHook = hook
   }

   /**
    * Without a hook, each call creates a new executor and thread rather than reusing one.
    */
   fun singleThread(name: String): Scheduler {
      return singleThreadHook?.let { hook ->
         hook(name)
      } ?: singleThreadExecutor(name).toScheduler()
   }
}
