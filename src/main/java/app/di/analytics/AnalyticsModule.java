/*
 * An empty class with no fields, methods or declared constructors.
 */
package app.di.analytics;

public class AnalyticsModule {
}
