/*
 * Formats a pair as "first:second"; for example, ("a", 3) gives "a:3".
 */
package cloud.alvania.backup

class PairToString : (Pair<String, Long>) -> String {
    override fun invoke(it2: Pair<String, Long>): String = "${it2.first}:${it2.second}"
}
