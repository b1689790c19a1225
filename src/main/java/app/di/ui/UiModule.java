/*
 * An empty class that declares no fields, methods or constructors.
 */
package app.di.ui;

public class UiModule {
}
