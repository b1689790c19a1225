/*
 * Declares no members; DaggerAppComponent implements it to hold the modules.
 */
package app.di;

public interface AppComponent {



}
