/*
 * A comparator using each value's own compareTo, whose reversed() returns the shared ReverseOrder
 * singleton.
 */
package util.comparison

internal object NaturalOrder : Comparator<Comparable<Any>> {

    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int {
        return a.compareTo(b)
    }

    override fun reversed(): Comparator<Comparable<Any>> {
        return ReverseOrder
    }

}
