package app.rx.scheduler

import io.reactivex.Scheduler

/**
 * A provider returning null falls back to the default scheduler, so setting one back to { null }
 * restores the default.
 */
object SchedulerProviders
{
    /**
     * Configurable async main-thread scheduler provider.
     */
    var mainThreadProvider: () -> Scheduler? = { null }

    /**
     * Configurable sync main-thread scheduler provider.
     */
    var syncMainThreadProvider: () -> Scheduler? = { null }
}
