package app.collections.diff

/** Change set describing the insertions, deletions and changes of a collection. */
class CollectionChangeSet<out T>(
    val collection: List<T>,
    val insertions: IntArray = IntArray(0),
    val changes: IntArray = IntArray(0),
    val deletions: IntArray = IntArray(0)
) {
  companion object

  /** The collection after the change. */
  val items: List<T> get() = collection

  /** The same as [isInitialResults]. */
  val isInitial: Boolean get() = isInitialResults()

  /** True when there is anything to look at: the items of a first load, or any insertion, deletion or change. */
  fun hasChanges(): Boolean = collection.isNotEmpty() || !isInitialResults()

  /**
   * True when there are no insertions, deletions or changes, which covers both a first load and an
   * update where nothing changed.
   */
  fun isInitialResults(): Boolean =
      insertions.isEmpty() && deletions.isEmpty() && changes.isEmpty()

  /**
   * Computed once on first use; the arrays are not copied, so later edits to them are not
   * reflected.
   */
  val description: String by lazy {
    when {
      isInitialResults() -> "CollectionChangeSet(collection=${collection.size}) (initial results)"
      else -> {
        "CollectionChangeSet(collection=${collection.size}" +
            ", insertions=${insertions.size}" +
            ", deletions=${deletions.size}" +
            ", changes=${changes.size})"
      }
    }
  }

  override fun toString() = description
}
