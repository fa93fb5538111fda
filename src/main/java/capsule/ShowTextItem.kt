/*
 * Base type that gives each list item a fixed, read-only display string.
 */
package capsule

abstract class ShowTextItem(
    val showText: String
)
