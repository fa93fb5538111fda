/*
 * Loads the user's conversations, puts a "create new group" entry first, then on the main thread
 * fills the dialog's group list and adapter, preselects the first real conversation and links the
 * share to it with CloudShareGroupLinkCallback.
 */
package com.alrivik.feature.clouddrive.newshare

import com.bririlin.kmp.kmp_clouddrive.share.helper.CloudGroupHelper
import com.bririlin.kmp.kmp_clouddrive.share.helper.relateConversation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.serialization.schema.ChatMessage
import sharedata.ShareConfig2

internal suspend fun CloudShareGenUrlDialog.updateConversationList(detailInfo: ShareConfig2) {
    val mutableList = CloudGroupHelper.getConversationList().conversations.toMutableList()
    // The default is read before the placeholder is inserted, so the placeholder never becomes the
    // default; with no conversations the id and name are empty.
    val currentGroupId = if (mutableList.isNotEmpty()) mutableList.first().conversationId.orEmpty() else ""
    val currentGroupName = if(mutableList.isNotEmpty()) mutableList.first().name.orEmpty() else ""
    mutableList.add(0, ChatMessage(conversationId = "create_group", name = "创建新群组"))
    // Adapter and dialog fields are changed on the main thread, after the list was fetched on the
    // caller's dispatcher.
    withContext(Dispatchers.Main) {
        groupList.clear()
        groupList.addAll(mutableList)
        groupAdapter?.setData(groupList, theme)
        groupAdapter?.setSelectedConversationId(currentGroupId)
        groupId = currentGroupId
        relateConversation(detailInfo.shareId, currentGroupId, false, CloudShareGroupLinkCallback(this@updateConversationList,currentGroupId,currentGroupName))
    }
}
