/*
 * An empty class that declares no fields, methods or constructors.
 */
package app.di.network;

public class NetworkModule {

}
