/*
 * A string map that keeps every entry in a private store and also sets each put or putAll entry as
 * a tag on the given Span, when one is present.
 */
package app.qc.trace

import com.efs.tracing.Span

/**
 * 文件描述：qc Span传入tag
 */
internal class SpanTagMap(private val span: Span?): MutableMap<String, String> {
    // 内部存储用户设置的 tag
    private val store = mutableMapOf<String, String>()

    /**
     * These views come straight from the store, so edits made through entries, keys or values skip
     * the span.
     */
    override val entries: MutableSet<MutableMap.MutableEntry<String, String>> get() = store.entries
    override val keys: MutableSet<String> get() = store.keys
    override val size: Int get() = store.size
    override val values: MutableCollection<String> get() = store.values

    /**
     * Clear and remove change only the store, and tags already set on the span stay.
     */
    override fun clear() = store.clear()

    override fun remove(key: String): String? = store.remove(key)

    override fun putAll(from: Map<out String, String>) {
        from.forEach { (k, v) ->
            span?.setTag(k, v)
        }
        store.putAll(from)
    }

    override fun put(key: String, value: String): String? {
        span?.setTag(key, value)
        return store.put(key, value)
    }

    override fun isEmpty(): Boolean = store.isEmpty()

    override fun get(key: String): String? = store[key]

    override fun containsValue(value: String): Boolean = store.containsValue(value)

    override fun containsKey(key: String): Boolean = store.containsKey(key)
}
