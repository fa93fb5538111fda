package groupbridge

import com.bririlin.kmp.kmp_clouddrive.group.ConversationData

/**
 * What the cloud drive home's group card asks its view model to do.
 */
sealed class GroupCardAction {
    /** The card's conversation was tapped: open it. */
    data class ClickConversation(val conversation: ConversationData) : GroupCardAction()

    /** Load the card's data again. */
    object Refresh : GroupCardAction()

    /** An event from the group page, as JSON {"name": event, "object": value}. */
    data class ReportEvent(val json: String) : GroupCardAction()
}
