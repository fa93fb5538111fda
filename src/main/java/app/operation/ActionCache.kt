/*
 * Two-level cache for action results, keyed by the action key: an in-memory map in front of the
 * string store in OperationRegistry.config. The raw JSON is persisted, and objects are rebuilt
 * from it on demand with the action's parser.
 */
package app.operation

import android.util.Log
import operation2.OperationRegistry
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

class ActionCache {
    private val cache = ConcurrentHashMap<String, Any>()

    /**
     * The stored string is always read and returned, even on a memory hit. It is parsed only when
     * memory has no usable object, and a successful parse is put back in memory. A parse failure
     * is logged and yields a null result.
     */
    fun <T> load(action: Action2<T>): Pair<String?, T?> {
        val obj = cache[action.getActionKey()]
        var result: T? = obj as? T
        val cacheStr = OperationRegistry.config.getString(action.getActionKey())
        if (!cacheStr.isNullOrEmpty() && null == result) {
            try {
                val parser = OperationRegistry.getParser(action)
                result = parser?.parse(JSONObject(cacheStr))
            } catch (e: Exception) {
                OperationRegistry.logger.printStackTrace(Log.getStackTraceString(e))
            }
            if (result != null) {
                cache[action.getActionKey()] = result as Any
            }
        }
        return Pair(cacheStr, result)
    }

    fun <T> read(action: Action2<T>): Pair<String?, T?> = load(action)

    fun getTimestamp(action: Action2<*>): Long {
        return OperationRegistry.config.getLong(action.getActionKey() + "_timestamp")!!
    }

    /**
     * The object goes to memory only when non-null, and the JSON goes to storage only when toLocal
     * is set, so either layer can be updated alone.
     */
    fun <T> save(
        action: Action2<T>,
        joStr: String,
        obj: T?,
        toLocal: Boolean
    ) {
        if (obj != null) {
            cache[action.getActionKey()] = obj
        }
        if (toLocal) {
            OperationRegistry.config.putString(action.getActionKey(), joStr)
        }
    }

    fun remove(action: Action2<*>) {
        cache.remove(action.getActionKey())
        OperationRegistry.config.remove(action.getActionKey())
    }
}
