/*
 * Mutable model for one list row: text, tag, view type, selection, optional extras.
 */
package actionlist.adapter

class ActionItemData(
    val content: String,
    val tag: String,
    val viewType: Int = 1,
    var isSelected: Boolean = false,
    val tags: List<String>? = null,
    var description: String? = null
)
