/*
 * A comparator that swaps its arguments to flip compareTo, with reversed() returning the
 * NaturalOrder singleton.
 */
package util.comparison

internal object ReverseOrder : Comparator<Comparable<Any>> {

    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return b.compareTo(a)
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        return NaturalOrder
    }
}
