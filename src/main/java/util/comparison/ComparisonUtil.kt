/*
 * A nullable comparison that places null before any value, plus access to the shared reverse-order
 * comparator.
 */
package util.comparison

@JvmName("compareNullable")
fun compare(a: Comparable<Any>?, b: Comparable<Any>?) = when {
    a === b -> 0
    a == null -> -1
    b == null -> 1
    else -> a.compareTo(b)
}

@JvmName("reverseOrder")
fun reverseOrder(): Comparator<Comparable<Any>> = ReverseOrder
