/*
 * An empty class with no fields, methods or declared constructors.
 */
package app.di.storage;

public class StorageModule {
}
