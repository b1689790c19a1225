/*
 * Stand-in for Realm Java (io.realm): the real library runs only with its Android native library. Objects live in
 * memory for the life of the process, one store for all Realm instances. Members are the ones the app calls:
 * transactions (rolled back on an exception), copies in and out by primary key, queries by field name through
 * reflection on the model classes, live results with change sets, object change listeners.
 */
package io.realm

import android.content.Context
import android.os.Handler
import android.os.Looper
import io.realm.annotations.PrimaryKey
import io.realm.log.LogLevel
import io.realm.log.RealmLog
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.IdentityHashMap
import java.util.concurrent.Executors

class RealmConfiguration private constructor(val schemaVersion: Long, val migration: RealmMigration?) {
    class Builder {
        private var schemaVersion = 0L
        private var migration: RealmMigration? = null
        fun schemaVersion(version: Long) = apply { schemaVersion = version }
        fun migration(migration: RealmMigration) = apply { this.migration = migration }
        fun build() = RealmConfiguration(schemaVersion, migration)
    }
}

class Realm private constructor(val configuration: RealmConfiguration) : java.io.Closeable {
    fun interface Transaction {
        fun execute(realm: Realm)
    }

    private var closed = false

    fun isClosed() = closed

    override fun close() {
        if (!closed) synchronized(Store) { closed = true; instanceCount-- }
    }

    fun executeTransaction(transaction: Transaction) = Store.transaction { transaction.execute(this) }

    /** Runs the transaction on a background thread; listeners hear of the commit on their own threads. */
    fun executeTransactionAsync(transaction: Transaction) {
        asyncExecutor.execute {
            try {
                executeTransaction(transaction)
            } catch (t: Throwable) {
                RealmLog.log(LogLevel.ERROR, "Realm", t, "async transaction failed")
            }
        }
    }

    fun <E : RealmModel> where(clazz: Class<E>) = RealmQuery(this, clazz)

    fun <E : RealmModel> createObject(clazz: Class<E>): E = synchronized(Store) {
        clazz.getDeclaredConstructor().newInstance().also { Store.add(it) }
    }

    fun <E : RealmModel> copyToRealm(obj: E): E = synchronized(Store) { Store.manage(obj, false) }
    fun <E : RealmModel> copyToRealm(objects: Iterable<E>): List<E> = objects.map { copyToRealm(it) }
    fun <E : RealmModel> copyToRealmOrUpdate(obj: E): E = synchronized(Store) { Store.manage(obj, true) }
    fun <E : RealmModel> copyToRealmOrUpdate(objects: Iterable<E>): List<E> = objects.map { copyToRealmOrUpdate(it) }
    fun <E : RealmModel> copyFromRealm(obj: E): E = synchronized(Store) { Store.detach(obj) }
    fun <E : RealmModel> copyFromRealm(objects: Iterable<E>): List<E> = objects.map { copyFromRealm(it) }

    companion object {
        private var defaultConfiguration: RealmConfiguration? = null
        private var instanceCount = 0
        private val asyncExecutor = Executors.newSingleThreadExecutor { r -> Thread(r, "realm-async").apply { isDaemon = true } }

        /** The store is in memory: nothing of the context is needed. */
        @JvmStatic
        fun init(@Suppress("UNUSED_PARAMETER") context: Context) {
        }

        @JvmStatic
        fun setDefaultConfiguration(configuration: RealmConfiguration) {
            defaultConfiguration = configuration
        }

        @JvmStatic
        fun getDefaultInstance(): Realm = synchronized(Store) {
            val configuration = defaultConfiguration ?: RealmConfiguration.Builder().build().also { defaultConfiguration = it }
            instanceCount++
            Realm(configuration)
        }

        @JvmStatic
        fun getGlobalInstanceCount(configuration: RealmConfiguration): Int = synchronized(Store) { instanceCount }

        /** Deletes every stored object (the store lives as long as the process). */
        @JvmStatic
        fun deleteRealm(configuration: RealmConfiguration): Boolean = synchronized(Store) { Store.clear(); true }
    }
}

enum class Sort { ASCENDING, DESCENDING }

enum class Case { SENSITIVE, INSENSITIVE }

interface RealmModel

fun interface RealmChangeListener<T> {
    fun onChange(t: T)
}

class ObjectChangeSet(val isDeleted: Boolean, val changedFields: Array<String>)

class OrderedCollectionChangeSet(val insertions: IntArray, val changes: IntArray, val deletions: IntArray)

interface RealmCollection<E> : Collection<E> {
    fun isLoaded(): Boolean
    fun isValid(): Boolean
}

interface OrderedRealmCollection<E> : List<E>, RealmCollection<E>

class RealmList<E> : ArrayList<E>()

abstract class RealmObject : RealmModel {
    fun isValid() = isValid(this)
    fun isLoaded() = true

    fun <E : RealmModel> addChangeListener(listener: RealmChangeListener<E>) {
        @Suppress("UNCHECKED_CAST")
        Store.addObjectListener(this) { _, _ -> listener.onChange(this as E) }
    }

    fun removeAllChangeListeners() = Store.removeObjectListeners(this)

    companion object {
        /** Unmanaged objects are valid; managed ones until they are deleted. */
        @JvmStatic
        fun isValid(model: RealmModel?): Boolean = model != null && synchronized(Store) { !Store.isDeleted(model) }
    }
}

class RealmQuery<E : RealmModel> internal constructor(private val realm: Realm, private val clazz: Class<E>) {
    /** Conditions, AND, OR, "(" and ")" in the order they were added. */
    private val tokens = mutableListOf<Any>()
    private val sorts = mutableListOf<Pair<String, Sort>>()

    private fun where(fieldName: String, test: (Any?) -> Boolean) = apply {
        val field = Store.field(clazz, fieldName)
        tokens.add({ obj: Any -> test(field.get(obj)) })
    }

    fun equalTo(fieldName: String, value: String?) = where(fieldName) { it == value }
    fun notEqualTo(fieldName: String, value: String?) = where(fieldName) { it != value }
    fun equalTo(fieldName: String, value: Int?) = where(fieldName) { Store.sameNumber(it, value) }
    fun equalTo(fieldName: String, value: Boolean?) = where(fieldName) { it == value }
    fun equalTo(fieldName: String, value: java.util.Date?) = where(fieldName) { it == value }

    fun `in`(fieldName: String, values: Array<out Int?>) = where(fieldName) { v -> values.any { Store.sameNumber(v, it) } }
    fun `in`(fieldName: String, values: Array<out String?>) = `in`(fieldName, values, Case.SENSITIVE)
    fun `in`(fieldName: String, values: Array<out String?>, casing: Case) =
        where(fieldName) { v -> values.any { if (casing == Case.SENSITIVE) v == it else (v as String?).equals(it, true) } }

    fun and() = apply { tokens.add(AND) }
    fun or() = apply { tokens.add(OR) }
    fun beginGroup() = apply { tokens.add(BEGIN) }
    fun endGroup() = apply { tokens.add(END) }

    fun sort(fieldName: String) = sort(fieldName, Sort.ASCENDING)
    fun sort(fieldName: String, sortOrder: Sort) = apply { Store.field(clazz, fieldName); sorts.add(fieldName to sortOrder) }

    fun findAll(): RealmResults<E> = RealmResults(realm, clazz, tokens.toList(), sorts.toList())
    fun findAllAsync(): RealmResults<E> = findAll()
    fun findFirst(): E? = findAll().firstOrNull()
    fun count(): Long = findAll().size.toLong()

    /** The first match, or an invalid object when none; change listeners added to it hear of the load. */
    fun findFirstAsync(): E {
        val found = findFirst() ?: return clazz.getDeclaredConstructor().newInstance().also { synchronized(Store) { Store.markDeleted(it) } }
        Looper.myLooper()?.let { Handler(it).post { Store.notifyLoaded(found) } }
        return found
    }

    internal companion object {
        val AND = Any()
        val OR = Any()
        val BEGIN = Any()
        val END = Any()

        /** expression := term (OR term)*, term := factor (AND? factor)*, factor := ( expression ) | condition */
        @Suppress("UNCHECKED_CAST")
        fun matches(tokens: List<Any>, obj: Any): Boolean {
            var pos = 0
            fun expression(): Boolean {
                fun factor(): Boolean = if (tokens[pos] === BEGIN) {
                    pos++
                    expression().also { pos++ }
                } else (tokens[pos++] as (Any) -> Boolean)(obj)

                fun term(): Boolean {
                    var result = factor()
                    while (pos < tokens.size && tokens[pos] !== OR && tokens[pos] !== END) {
                        if (tokens[pos] === AND) pos++
                        result = factor() and result
                    }
                    return result
                }
                var result = term()
                while (pos < tokens.size && tokens[pos] === OR) {
                    pos++
                    result = term() or result
                }
                return result
            }
            return tokens.isEmpty() || expression()
        }
    }
}

/** Results of a query: a list that follows the store's commits while anyone observes it. */
class RealmResults<E : RealmModel> internal constructor(
    private val realm: Realm,
    private val clazz: Class<E>,
    private val tokens: List<Any>,
    private val sorts: List<Pair<String, Sort>>
) : AbstractList<E>(), OrderedRealmCollection<E> {
    private var items: List<E> = evaluate()

    private fun evaluate(): List<E> = synchronized(Store) {
        var list = Store.table(clazz).filter { RealmQuery.matches(tokens, it) }
        for ((fieldName, order) in sorts) {
            val field = Store.field(clazz, fieldName)
            val comparator = Comparator<E> { a, b -> Store.compare(field.get(a), field.get(b)) }
            list = list.sortedWith(if (order == Sort.ASCENDING) comparator else comparator.reversed())
        }
        list
    }

    override val size get() = items.size
    override fun get(index: Int) = items[index]
    override fun isLoaded() = true
    override fun isValid() = !realm.isClosed()

    fun sort(fieldName: String) = sort(fieldName, Sort.ASCENDING)
    fun sort(fieldName: String, sortOrder: Sort) = RealmResults(realm, clazz, tokens, sorts + (fieldName to sortOrder))

    fun deleteAllFromRealm(): Boolean {
        val deleted = items
        synchronized(Store) { deleted.forEach { Store.delete(it) } }
        items = emptyList()
        return deleted.isNotEmpty()
    }

    /** Emits the results at once, then after every commit that changes them, with the change set. */
    fun asChangesetObservable(): io.reactivex.Observable<io.realm.rx.CollectionChange<RealmResults<E>>> =
        io.reactivex.Observable.create { emitter ->
            var snapshot = synchronized(Store) { items.map { it to Store.values(it) } }
            emitter.onNext(io.realm.rx.CollectionChange(this, null))
            val listener = {
                val changeSet = synchronized(Store) {
                    items = evaluate()
                    val old = IdentityHashMap<Any, List<Any?>>().apply { snapshot.forEach { put(it.first, it.second) } }
                    val now = IdentityHashMap<Any, Boolean>().apply { items.forEach { put(it, true) } }
                    val deletions = snapshot.indices.filter { snapshot[it].first !in now }
                    val insertions = items.indices.filter { items[it] !in old }
                    val changes = items.indices.filter { i -> old[items[i]]?.let { !Store.sameValues(it, Store.values(items[i])) } ?: false }
                    snapshot = items.map { it to Store.values(it) }
                    if (deletions.isEmpty() && insertions.isEmpty() && changes.isEmpty()) null
                    else OrderedCollectionChangeSet(insertions.toIntArray(), changes.toIntArray(), deletions.toIntArray())
                }
                if (changeSet != null) emitter.onNext(io.realm.rx.CollectionChange(this, changeSet))
            }
            Store.addCommitListener(listener)
            emitter.setCancellable { Store.removeCommitListener(listener) }
        }
}

/** The objects of every class, the listeners, and reflection on the model classes. */
internal object Store {
    private val tables = HashMap<Class<*>, MutableList<RealmModel>>()
    private val managed = IdentityHashMap<Any, Boolean>()
    private val deleted = java.util.Collections.newSetFromMap(java.util.WeakHashMap<Any, Boolean>())
    private val fields = HashMap<Class<*>, List<Field>>()
    private val commitListeners = mutableListOf<Pair<Looper?, () -> Unit>>()
    private val objectListeners = mutableListOf<ObjectListener>()

    private class ObjectListener(val obj: RealmModel, val looper: Looper?, val callback: (RealmModel, ObjectChangeSet?) -> Unit) {
        var values = values(obj)
    }

    fun clear() {
        tables.clear(); managed.clear(); deleted.clear(); commitListeners.clear(); objectListeners.clear()
    }

    fun fields(clazz: Class<*>): List<Field> = fields.getOrPut(clazz) {
        generateSequence<Class<*>>(clazz) { it.superclass }.takeWhile { it != RealmObject::class.java && it != Any::class.java }
            .flatMap { it.declaredFields.asSequence() }
            .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) }
            .onEach { it.isAccessible = true }.toList()
    }

    fun field(clazz: Class<*>, name: String): Field =
        fields(clazz).firstOrNull { it.name == name } ?: throw IllegalArgumentException("Invalid field name: '$name' in ${clazz.simpleName}")

    @Suppress("UNCHECKED_CAST")
    fun <E : RealmModel> table(clazz: Class<E>) = tables.getOrPut(clazz) { mutableListOf() } as MutableList<E>

    fun classes(): Set<Class<out RealmModel>> = tables.keys.map { @Suppress("UNCHECKED_CAST") (it as Class<out RealmModel>) }.toSet()

    fun isManaged(obj: Any) = managed.containsKey(obj)
    fun isDeleted(obj: Any) = obj in deleted
    fun markDeleted(obj: Any) = deleted.add(obj)

    fun add(obj: RealmModel) {
        table(obj.javaClass).add(obj)
        managed[obj] = true
    }

    /** Copies an object into the store, over the stored one with the same primary key when [update] is set. */
    fun <E : RealmModel> manage(obj: E, update: Boolean): E {
        if (isManaged(obj)) return obj
        val clazz = obj.javaClass
        val key = fields(clazz).firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }
        val existing = key?.let { k -> table(clazz).firstOrNull { k.get(it) == k.get(obj) } }
        if (existing != null && !update) throw IllegalArgumentException("Primary key value already exists: ${key.get(obj)}")
        val target = existing ?: clazz.getDeclaredConstructor().newInstance().also { add(it) }
        for (f in fields(clazz)) f.set(target, copyValue(f.get(obj)) { manage(it, true) })
        return target
    }

    /** An unmanaged deep copy. */
    fun <E : RealmModel> detach(obj: E): E {
        val copy = obj.javaClass.getDeclaredConstructor().newInstance()
        for (f in fields(obj.javaClass)) f.set(copy, copyValue(f.get(obj)) { detach(it) })
        return copy
    }

    private fun copyValue(value: Any?, model: (RealmModel) -> RealmModel): Any? = when (value) {
        is RealmModel -> model(value)
        is RealmList<*> -> RealmList<Any?>().apply { value.forEach { add(if (it is RealmModel) model(it) else it) } }
        else -> value
    }

    /** Removes the object and every link to it. */
    fun delete(obj: RealmModel) {
        if (managed.remove(obj) == null) return
        table(obj.javaClass).removeAll { it === obj }
        deleted.add(obj)
        for ((clazz, objects) in tables) for (f in fields(clazz)) for (other in objects) {
            val value = f.get(other)
            if (value === obj) f.set(other, null)
            if (value is RealmList<*>) value.removeAll { it === obj }
        }
    }

    /** Runs [block] as one transaction: on an exception every object goes back to its state before. */
    fun transaction(block: () -> Unit) {
        synchronized(this) {
            val before = tables.mapValues { (_, objects) -> objects.map { it to rawValues(it) } }
            try {
                block()
            } catch (t: Throwable) {
                managed.keys.toList().forEach { obj -> if (before[obj.javaClass]?.any { it.first === obj } != true) managed.remove(obj) }
                tables.clear()
                for ((clazz, objects) in before) {
                    tables[clazz] = objects.map { it.first }.toMutableList()
                    for ((obj, values) in objects) {
                        managed[obj] = true
                        deleted.remove(obj)
                        fields(clazz).forEachIndexed { i, f -> f.set(obj, (values[i] as? List<*>)?.let { RealmList<Any?>().apply { addAll(it) } } ?: values[i]) }
                    }
                }
                throw t
            }
            // links and lists of a stored object that point at unmanaged objects are copied in
            for ((clazz, objects) in tables.toList()) for (f in fields(clazz)) for (obj in objects.toList()) {
                when (val value = f.get(obj)) {
                    is RealmModel -> if (!isManaged(value)) f.set(obj, manage(value, true))
                    is RealmList<*> -> for (i in value.indices) (value[i] as? RealmModel)?.let {
                        @Suppress("UNCHECKED_CAST")
                        if (!isManaged(it)) (value as RealmList<Any?>)[i] = manage(it, true)
                    }
                }
            }
        }
        RealmLog.log(LogLevel.DEBUG, "Realm", null, "transaction committed")
        notifyCommit()
    }

    fun addCommitListener(listener: () -> Unit) = synchronized(this) { commitListeners.add(Looper.myLooper() to listener) }
    fun removeCommitListener(listener: () -> Unit) = synchronized(this) { commitListeners.removeAll { it.second === listener } }

    fun addObjectListener(obj: RealmModel, callback: (RealmModel, ObjectChangeSet?) -> Unit) =
        synchronized(this) { objectListeners.add(ObjectListener(obj, Looper.myLooper(), callback)) }

    fun removeObjectListeners(obj: RealmModel) = synchronized(this) { objectListeners.removeAll { it.obj === obj } }

    fun notifyLoaded(obj: RealmModel) =
        synchronized(this) { objectListeners.filter { it.obj === obj } }.forEach { it.callback(obj, null) }

    private fun notifyCommit() {
        val calls = synchronized(this) {
            val objectCalls = objectListeners.mapNotNull { l ->
                val now = values(l.obj)
                val changed = fields(l.obj.javaClass).filterIndexed { i, _ -> !sameValues(listOf(l.values[i]), listOf(now[i])) }.map { it.name }
                l.values = now
                if (isDeleted(l.obj) || changed.isNotEmpty()) {
                    l.looper to { l.callback(l.obj, ObjectChangeSet(isDeleted(l.obj), changed.toTypedArray())) }
                } else null
            }
            commitListeners.toList() + objectCalls
        }
        for ((looper, call) in calls) {
            if (looper == null || looper == Looper.myLooper()) call() else Handler(looper).post(call)
        }
    }

    /** Field values as stored: lists copied, links and arrays as they are. */
    private fun rawValues(obj: Any): List<Any?> = fields(obj.javaClass).map { f -> f.get(obj).let { if (it is RealmList<*>) it.toList() else it } }

    /** Field values to compare: links and list elements by identity, arrays by content. */
    fun values(obj: Any): List<Any?> = rawValues(obj).map { v ->
        when (v) {
            is ByteArray -> v.toList()
            is java.util.Date -> v.time
            is RealmModel -> Identity(v)
            is List<*> -> v.map { if (it is RealmModel) Identity(it) else it }
            else -> v
        }
    }

    fun sameValues(a: List<Any?>, b: List<Any?>) = a == b

    private class Identity(val obj: Any) {
        override fun equals(other: Any?) = other is Identity && other.obj === obj
        override fun hashCode() = System.identityHashCode(obj)
    }

    fun sameNumber(value: Any?, wanted: Number?) =
        if (value is Number && wanted != null) value.toLong() == wanted.toLong() else value == wanted

    @Suppress("UNCHECKED_CAST")
    fun compare(a: Any?, b: Any?): Int = when {
        a == null -> if (b == null) 0 else -1
        b == null -> 1
        else -> (a as Comparable<Any>).compareTo(b)
    }
}
