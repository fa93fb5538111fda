package com.alrivik.feature.clouddrive.newshare

import com.bririlin.kmp.base.kmp_base.AppCoroutineScope
import com.bririlin.kmp.kmp_clouddrive.share.helper.relateConversation
import kotlinx.coroutines.launch
import sharedata.ShareConfig2

/**
 * Taps in the share-link dialog's group list. The create entry opens CreateGroupDialog, after
 * which a created group is fetched and linked (UpdateConversationListCallback). A tapped group is
 * linked to the share; tapping the linked group again (empty currentId) unlinks the last one.
 */
internal class ConversationChangeListener(
    private val dialog: CloudShareGenUrlDialog,
    private val shareConfig: ShareConfig2,
) : GroupListAdapter.SelectGroupListener {

    override fun onGroupSelected(currentId: String, lastId: String, name: String) {
        if (currentId == "create_group") {
            CreateGroupDialog(dialog.context, dialog.theme, UpdateConversationListCallback(dialog)).show()
            return
        }
        dialog.groupId = currentId
        AppCoroutineScope.scope().launch {
            if (currentId.isEmpty()) {
                relateConversation(shareConfig.shareId, lastId, true, CancelGroupCallback(dialog, lastId, name))
            } else {
                relateConversation(shareConfig.shareId, currentId, false, SelectGroupCallback(dialog, currentId, name))
            }
        }
    }
}
