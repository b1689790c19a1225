/*
 * An empty class that declares no fields, methods or constructors.
 */
package app.di.config;

public class ConfigModule {
}
