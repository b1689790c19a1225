/*
 * Stand-in for Realm Java's migration types (io.realm). The stand-in store (Realm.kt) starts empty with every
 * process at the configured schema version, so a migration has no older schema to step through; these types give a
 * migration the stored objects by class name.
 */
package io.realm

fun interface RealmMigration {
    fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long)
}

class DynamicRealm internal constructor() {
    val schema = RealmSchema()
}

class RealmSchema internal constructor() {
    operator fun get(className: String): RealmObjectSchema? = synchronized(Store) {
        Store.classes().firstOrNull { it.simpleName == className }?.let { RealmObjectSchema(it) }
    }
}

class RealmObjectSchema internal constructor(private val clazz: Class<out RealmModel>) {
    fun interface Function {
        fun apply(obj: DynamicRealmObject)
    }

    /** The model class holds its fields already. */
    fun addField(fieldName: String, fieldType: Class<*>, vararg attributes: Any) = apply { Store.field(clazz, fieldName) }

    fun transform(function: Function) = apply { synchronized(Store) { Store.table(clazz).toList().forEach { function.apply(DynamicRealmObject(it)) } } }
}

class DynamicRealmObject internal constructor(private val obj: RealmModel) {
    fun set(fieldName: String, value: Any?) = Store.field(obj.javaClass, fieldName).set(obj, value)
}
