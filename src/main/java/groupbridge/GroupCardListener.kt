package groupbridge

import com.bririlin.kmp.kmp_clouddrive.group.ConversationData

/**
 * The cloud drive home's group (quick transfer) card as the group bridge talks to it: it shows
 * a conversation, answers the bridge's queries for the conversation list and a conversation's
 * latest message, and takes the sessions (a JSON list) the bridge sends.
 */
interface GroupCardListener {
    fun showConversation(data: ConversationData?)

    fun getConversationList(groupResultCallback: GroupResultCallback)

    fun queryLatestMessage(jsonParams: String, groupResultCallback: GroupResultCallback)

    fun updateSessions(conversationList: String)
}
