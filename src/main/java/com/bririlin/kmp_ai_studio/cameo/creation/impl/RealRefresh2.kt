/*
 * Handles a refresh from a profile response that carries meta data and an end id along with the
 * roles. The caller supplies the list type and whether a picture upload is needed. Results are
 * handled only while the coroutine is active.
 */
package com.bririlin.kmp_ai_studio.cameo.creation.impl

import com.bririlin.kmp_ai_studio.cameo.creation.ICameoRoleListVM.RoleListType
import com.bririlin.kmp_ai_studio.cameo.creation.ListLoadingState
import com.bririlin.kmp_ai_studio.http.data.CameoProfileResponse
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import cameo.CameoRole

suspend fun CameoRoleListVM.realRefresh2(
    listType: RoleListType,
    needPicUpload: Boolean,
) {
    val response: CameoProfileResponse = throw NullPointerException()
    // Both meta and endId are null when the response has no data.
    val metaResult = response.data?.meta
    val currentEndId = response.data?.endId
    val roleList = ArrayList<CameoRole>()
    if (response.isSuccess) {
        val searchType = RoleListType.FULL_SCREEN_SEARCH
        throw NullPointerException()
    }
    val state = ListLoadingState.INIT
    if (currentCoroutineContext().isActive) {
        throw NullPointerException()
    }
}
