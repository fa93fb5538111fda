/*
 * Formats a map entry as "key:value"; for example, "a" to "1" gives "a:1".
 */
package cloud.alvania.backup

class MapEntryToString : (Map.Entry<String, String>) -> String {
    override fun invoke(it1: Map.Entry<String, String>): String = "${it1.key}:${it1.value}"
}
