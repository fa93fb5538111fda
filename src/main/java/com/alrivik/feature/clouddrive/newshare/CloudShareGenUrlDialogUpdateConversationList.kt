package com.alrivik.feature.clouddrive.newshare

import com.bririlin.kmp.kmp_clouddrive.share.helper.CloudGroupHelper
import com.bririlin.kmp.kmp_clouddrive.share.helper.CloudShareHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sharedata.GroupInfo
import sharedata.ShareConfig2

/**
 * The first fetched group becomes current before "create_group" is inserted at index 0, so that
 * entry is never auto-selected. An empty list yields an empty id and name.
 */
internal suspend fun CloudShareGenUrlDialog.updateConversationList(detailInfo: ShareConfig2) {
    val mutableList = CloudGroupHelper.fetchGroups().groups.toMutableList()
    val currentGroupId = if (mutableList.isNotEmpty()) mutableList.first().id else ""
    val currentGroupName = if(mutableList.isNotEmpty()) mutableList.first().name else ""
    mutableList.add(0, GroupInfo("create_group", null, "创建新群组"))
    withContext(Dispatchers.Main) {
        // setGroups receives the previous selectedGroupId, which is overwritten two lines below.
        groupAdapter?.setGroups(mutableList, selectedGroupId)
        groupAdapter?.selectGroup(currentGroupId)
        selectedGroupId = currentGroupId
        CloudShareHelper.shareWithGroup(detailInfo.shareId, currentGroupId, false, CloudShareGroupLinkCallback(this@updateConversationList,currentGroupId,currentGroupName))
    }
}
