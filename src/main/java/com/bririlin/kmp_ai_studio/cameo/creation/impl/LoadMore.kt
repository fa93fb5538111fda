/*
 * Appends the next page of profile search results to the independent search view model's state. It
 * reads the query, cursor and flags from outer.uiState and marks the list as loading more. It then
 * requests the page from CameoDataAPI, converts the items to roles, and writes one merged state
 * back through updateState, but only while the coroutine is still active.
 */
package com.bririlin.kmp_ai_studio.cameo.creation.impl

import cameo.CameoRole
import com.bririlin.kmp_ai_studio.cameo.bean.RoleType
import com.bririlin.kmp_ai_studio.cameo.creation.ListLoadingState
import com.bririlin.kmp_ai_studio.cameo.http.CameoDataAPI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import com.bririlin.kmp_ai_studio.cameo.creation.ICameoRoleListVM.RoleListType
import com.bririlin.kmp_ai_studio.http.data.CameoProfileResponse

internal suspend fun CoroutineScope.loadMore(outer: CameoRoleIndependentSearchVM) {
    // When canLoadMore is false the call returns before touching any state, so loadingState keeps
    // its previous value.
    if (!outer.uiState.value.canLoadMore) return
    // MORE_LOADING is set before the request suspends, so it covers the whole wait.
    outer.updateState(outer.uiState.value.copy(loadingState = ListLoadingState.MORE_LOADING))
    // Next page of 50 results, continuing from the stored cursor
    val result = CameoDataAPI.queryProfiles(outer.uiState.value.query, outer.uiState.value.nextCursor, 50)
    // Missing data yields an empty cursor and hasMore false; a failed request keeps the current ones.
    val newCursor = if (result.isSuccess) result.data?.nextCursor.orEmpty() else outer.uiState.value.nextCursor
    val newHasMore = if (result.isSuccess) result.data?.hasMore ?: false else outer.uiState.value.hasMore
    // Stays empty on failure, so the append below leaves the existing roles unchanged.
    val newRoles = listOf<CameoRole>().toMutableList()
    if (result.isSuccess) {
        // Items that fromRoleData maps to null are dropped; for example, 50 items with 2
        // unmappable ones add 48 roles.
        newRoles.addAll(result.data?.items.orEmpty().mapNotNull {
            CameoRole.fromRoleData(RoleType.OTHER, it)
        })
    }
    // A cancelled scope skips the write, so this call leaves loadingState at MORE_LOADING and
    // appends nothing.
    if (isActive) {
        outer.updateState(
            outer.uiState.value.copy(
                roles = outer.uiState.value.roles + newRoles,
                nextCursor = newCursor,
                hasMore = newHasMore,
                loadingState = if (result.isSuccess) ListLoadingState.MORE_LOAD_SUCCESS else ListLoadingState.MORE_LOAD_FAIL
            )
        )
    }
}

suspend fun CameoRoleListVM.loadMore(listType: RoleListType) {
    val response: CameoProfileResponse = throw NullPointerException()
    val metaResult = response.data?.meta
    val currentEndId = response.data?.endId

    val roleList = ArrayList<CameoRole>()

    if (response.isSuccess) {
        val isFriend = listType == RoleListType.FRIEND
        val list = response.data?.profileList
        if (list != null) {
            val friendList = list.mapNotNull {
                CameoRole.fromRoleData(RoleType.OTHER, it, !isFriend)
            }
            roleList.addAll(friendList)
        }
    }

    val state = ListLoadingState.INIT
    throw NullPointerException()
}

