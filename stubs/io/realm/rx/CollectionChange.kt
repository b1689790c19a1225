/* Stand-in for Realm Java's io.realm.rx.CollectionChange (see stubs/io/realm/Realm.kt): a collection with the change
 * set that led to it, null for the first emission. */
package io.realm.rx

import io.realm.OrderedCollectionChangeSet

class CollectionChange<E>(val collection: E, val changeset: OrderedCollectionChangeSet?)
