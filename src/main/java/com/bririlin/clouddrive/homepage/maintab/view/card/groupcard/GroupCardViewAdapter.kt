package com.bririlin.clouddrive.homepage.maintab.view.card.groupcard

import app.drive.TaskCallback
import com.bririlin.kmp.kmp_clouddrive.group.ConversationData
import groupbridge.GroupCardListener
import groupbridge.GroupResultCallback
import groupcard.GroupCardView

/**
 * The home group card (a [GroupCardListener]) as the group view model drives it ([GroupCardView]):
 * the conversation to show, the conversation list and latest messages it is asked for, and the
 * sessions it is handed. [defaultPathName] is the conversation last shown or clicked.
 */
class GroupCardViewAdapter(private val listener: GroupCardListener) : GroupCardView {

    override var defaultPathName: String? = null

    override fun setGroup(groupId: ConversationData?) {
        defaultPathName = groupId?.conversationId
        listener.showConversation(groupId)
    }

    override fun refresh(taskCallback: TaskCallback) {
        listener.getConversationList(resultOf(taskCallback))
    }

    override fun fetchFile(path: String, taskCallback: TaskCallback) {
        listener.queryLatestMessage(path, resultOf(taskCallback))
    }

    /** The card keeps nothing per path, so there is nothing to remove. */
    override fun remove(path: String) {
    }

    override fun handleGroupMessage(listJson: String) {
        listener.updateSessions(listJson)
    }

    private fun resultOf(taskCallback: TaskCallback): GroupResultCallback = object : GroupResultCallback {
        override fun onSuccess(json: String) = taskCallback.onSuccess(json)
        override fun onError(message: String) = taskCallback.onError(message)
    }
}
