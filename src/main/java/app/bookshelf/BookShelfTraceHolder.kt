package app.bookshelf

import com.uc.application.novel.bookshelf.data.core.trace.BookShelfTraceEntry
import java.util.ArrayDeque

/**
 * Keeps the most recent bookshelf trace entries in memory, oldest first. Once [capacity] entries
 * are held, each new one drops the oldest.
 */
class BookShelfTraceHolder @JvmOverloads constructor(
    private val capacity: Int = DEFAULT_CAPACITY
) {
    private val entries = ArrayDeque<BookShelfTraceEntry>()

    fun push(entry: BookShelfTraceEntry) {
        synchronized(entries) {
            while (entries.size >= capacity && entries.isNotEmpty()) {
                entries.pollFirst()
            }
            entries.addLast(entry)
        }
    }

    companion object {
        private const val DEFAULT_CAPACITY = 200
    }
}
