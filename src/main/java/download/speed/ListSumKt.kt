/*
 * Adds all elements. An empty list gives 0, and overflow wraps silently.
 */
package download.speed

internal fun List<Long>.sum(): Long = sumOf { it }
