/*
 * Immutable bubble record holding an id, display text and a deeplink, with all three printed by
 * toString.
 */
package app.meltabex

data class BubbleData(
    val id: String,
    val content: String,
    val deeplink: String
) {
    override fun toString(): String {
        return "MeltaBexBubble(id=$id, content=$content, deeplink=$deeplink)"
    }
}
