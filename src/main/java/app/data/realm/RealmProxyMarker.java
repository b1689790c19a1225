/*
 * Empty marker interface that declares no methods.
 */
package app.data.realm;

public interface RealmProxyMarker {

}
