package historystore

/** Keeps a history value (e.g. the list of past searches), replacing the one kept before. */
interface HistoryWriter<T> {
    fun write(value: T)
}
