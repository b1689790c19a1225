/* Stand-in for Realm Java's io.realm.internal.RealmObjectProxy, the interface of generated managed subclasses. The
 * stand-in store (stubs/io/realm/Realm.kt) keeps plain model objects, so nothing implements it. */
package io.realm.internal

interface RealmObjectProxy {
    fun `realm$injectObjectContext`()
}
