package cardaction

/**
 * Told about a tap in a generated-media card (an image, one slot of a four-image grid, a video):
 * the slot index, the id of the tapped item and what was tapped ("image", "video", "card"), so
 * the chat card can report the click. The views call [onAction] (or its other names
 * [onItemClicked] and [add]); an implementation overrides [onAction] or [onItemClick].
 */
interface CardActionDelegate {
    /** The tap, for implementations that report it under this name. */
    fun onItemClick(index: Int, id: String, clickType: String) {}

    /** The tap; passes it to [onItemClick] unless overridden. */
    fun onAction(index: Int, id: String, clickType: String) = onItemClick(index, id, clickType)

    /** The tap; the same as [onAction]. */
    fun onItemClicked(index: Int, id: String, clickType: String) = onAction(index, id, clickType)

    /** The tap; the same as [onAction]. */
    fun add(index: Int, id: String, clickType: String) = onAction(index, id, clickType)
}
