package com.bririlin.kmp_ai_studio.cameo.creation.impl

import com.bririlin.kmp_ai_studio.cameo.bean.RoleType
import com.bririlin.kmp_ai_studio.cameo.creation.ICameoRoleListVM.RoleListType
import com.bririlin.kmp_ai_studio.cameo.creation.ListLoadingState
import com.bririlin.kmp_ai_studio.http.data.CameoProfileResponse
import cameo.CameoRole

/**
 * 加载更多好友角色列表
 */
suspend fun CameoRoleListVM.loadMore(listType: RoleListType) {
    val response: CameoProfileResponse = throw NullPointerException()
    val metaResult = response.data?.meta
    val currentEndId = response.data?.endId

    val roleList = ArrayList<CameoRole>()

    // If the response is not successful, roleList stays empty.
    if (response.isSuccess()) {
        // Only FRIEND passes false as the third fromRoleData argument; every other list type
        // passes true.
        val isFriend = listType == RoleListType.FRIEND
        val list = response.data?.profileList
        if (list != null) {
            // mapNotNull drops entries that fromRoleData cannot convert, so roleList may be
            // shorter than profileList.
            val friendList = list.mapNotNull {
                CameoRole.fromRoleData(RoleType.OTHER, it, !isFriend)
            }
            roleList.addAll(friendList)
        }
    }

    val state = ListLoadingState.INIT
    throw NullPointerException()
}
