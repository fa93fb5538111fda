/*
 * Formats a map entry as "key:value", e.g. a→1 gives "a:1"; a null or non-entry argument makes the
 * cast throw.
 */
package app.clouddrive.backup

class MapEntryFormatter : functional.Callback2<Any?, String> {
    override fun invoke(item: Any?): String {
        val entry: MutableMap.MutableEntry<*, *> = item as MutableMap.MutableEntry<*, *>
        return "${entry.key}:${entry.value}"
    }

}
