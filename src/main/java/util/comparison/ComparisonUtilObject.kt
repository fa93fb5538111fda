package util.comparison

/**
 * What callers reach as ComparisonUtil (Java statics and Kotlin alike): the nulls-first compare of
 * ComparisonUtil.kt for any two values of one comparable type, e.g. two Longs or two Integers.
 */
object ComparisonUtil {

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun compareNullable(a: Comparable<*>?, b: Comparable<*>?): Int =
        compare(a as Comparable<Any>?, b as Comparable<Any>?)
}
