/*
 * Matches a string only when it equals the target exactly, case-sensitively.
 */
package match.predicate

class StringEqualityPredicate(private val target: String) : (String) -> Boolean {
    override fun invoke(input: String) = input == target
}
