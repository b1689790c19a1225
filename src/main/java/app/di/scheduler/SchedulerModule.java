package app.di.scheduler;

/**
 * Empty class; it declares no members to depend on.
 */
public class SchedulerModule {
}
