/* Stand-in for Realm Java's @PrimaryKey (io.realm.annotations): copyToRealmOrUpdate matches stored objects by it. */
package io.realm.annotations

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class PrimaryKey
