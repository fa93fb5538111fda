package app.drive

import groupcard.GroupCardView

/**
 * What the group page of the cloud drive is asked to do.
 */
sealed class GroupIntent {
    /** Open the detail page of the group whose card was tapped. */
    data class Detail(val group: GroupCardView) : GroupIntent()

    /** Load the group list again. */
    object Refresh : GroupIntent()

    /** A message from the page: JSON {"name": action, "object": data}, or null. */
    data class Message(val data: String?) : GroupIntent()
}
