/*
 * Builds the role list for a refresh from a recommended-profile response, with the user's own role
 * as its first entry. When the response succeeds, the own role comes from the response's profile
 * item, or a placeholder role is used instead. The list is then handled only while the coroutine
 * stays active.
 */
package com.bririlin.kmp_ai_studio.cameo.creation.impl

import com.bririlin.kmp_ai_studio.cameo.bean.RoleType
import com.bririlin.kmp_ai_studio.cameo.creation.ICameoRoleListVM.RoleListType
import com.bririlin.kmp_ai_studio.cameo.creation.ListLoadingState
import com.bririlin.kmp_ai_studio.http.data.CameoRecommendProfileResponse
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import cameo.CameoRole

suspend fun CameoRoleListVM.realRefresh1(
    recommendAuthorIdList: List<String>,
    listType: RoleListType
) {
    val response: CameoRecommendProfileResponse = throw NullPointerException()
    val roleList = ArrayList<CameoRole>()
    if (response.isSuccess) {
        // The profile item is null when the response carries no data.
        val myRole = CameoRole.fromRoleData(RoleType.ME, response.data?.profileItem, false)
        if (myRole != null) {
            roleList.add(myRole)
            throw NullPointerException()
        }
        // 无法构建我的角色时使用占位角色
        roleList.add(CameoRole.createNewRole())
        throw NullPointerException()
    }
    // The loading state starts from INIT for this refresh.
    val state = ListLoadingState.INIT
    if (currentCoroutineContext().isActive) {
        // The list is empty here only when the response was not successful.
        if (roleList.isEmpty()) {
            throw NullPointerException()
        }
        throw NullPointerException()
    }
}
