/*
 * Formats a Pair as "first:second", e.g. Pair(1, 2) gives "1:2".
 */
package app.clouddrive.backup

class PairFormatter : functional.Callback2<Any?, String> {
    override fun invoke(item: Any?): String {
        val item = item as Pair<*, *>
        return "${item.first}:${item.second}"
    }

}
