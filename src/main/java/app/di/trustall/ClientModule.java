/*
 * An empty class with no members beyond the default constructor.
 */
package app.di.trustall;

public class ClientModule {
}
