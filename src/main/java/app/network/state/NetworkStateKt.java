/*
 * Empty class, used here as ServiceStateMapper's owner package reference.
 */
package app.network.state;

public final class NetworkStateKt {}
