/*
 * Persists which zone tabs have been shown as one comma-joined id string under a single cache key.
 * Every method holds the same lock across its read, edit and write, so concurrent calls in this
 * process do not overwrite each other's updates.
 */
package zone.tabs

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import storage.CacheStorageType

/**
 * 配置分区运营位状态存储
 * 格式：id1,id2,id3
 */
object ZoneTabStatusStore {

    private val lock = ReentrantLock()
    private const val statusKey = "as_zone_tab_show_status"

    fun isTabShown(tabId: String): Boolean {
        lock.withLock {
            val raw = CacheStorageType.getString(statusKey)
            // An empty stored value splits to [""], so only an empty tabId matches then.
            return raw.split(",").contains(tabId)
        }
    }

    fun setTabShown(tabId: String, shown: Boolean) {
        lock.withLock {
            val split = CacheStorageType.getString(statusKey)
                .split(",")
                .toMutableList()
            val list = split
            val exists = split.contains(tabId)

            // Already in the wanted state, so nothing is written.
            if ((shown && exists) || (!shown && !exists)) {
                return
            }

            when {
                // An empty stored value keeps its empty entry, so the first add writes ",id".
                shown && !exists -> list.add(tabId)
                !shown && exists -> list.remove(tabId)
            }
            val value = list.joinToString(",")
            CacheStorageType.putString(statusKey, value)
        }
    }

    fun setTabsShown(tabId2Status: Map<String, Boolean>) {
        lock.withLock {
            val split = CacheStorageType.getString(statusKey)
                .split(",")
                .toMutableList()
            // list is the same object as split, so later checks in the loop see earlier edits, and
            // the string is written once per batch.
            val list = split
            for ((tabId, shown) in tabId2Status) {
                val exists = split.contains(tabId)

                if ((shown && exists) || (!shown && !exists)) {
                    continue
                }

                when {
                    shown && !exists -> list.add(tabId)
                    !shown && exists -> list.remove(tabId)
                }
            }
            val value = list.joinToString(",")
            CacheStorageType.putString(statusKey, value)
        }
    }
}
