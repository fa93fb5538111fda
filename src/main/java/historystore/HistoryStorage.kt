package historystore

/** Where a history value is kept: read gives the value last written. */
interface HistoryStorage<T> : HistoryWriter<T> {
    fun read(): T
}
