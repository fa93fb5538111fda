/*
 * Runs a fresh profile search that replaces the independent search view model's role list with the
 * first page of results. The coroutine is cancellable during its short delay, and it writes its
 * results only if still active.
 */
package com.bririlin.kmp_ai_studio.cameo.creation.impl

import cameo.CameoRole
import com.bririlin.kmp_ai_studio.cameo.bean.RoleType
import com.bririlin.kmp_ai_studio.cameo.creation.ListLoadingState
import com.bririlin.kmp_ai_studio.cameo.http.CameoDataAPI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.search(outer: CameoRoleIndependentSearchVM, query: String) {
    outer.text = query
    // The query is read back from text after being assigned, and the call returns early only if
    // that read gives null.
    val finalQuery = outer.text ?: return
    outer.updateState(
        outer.uiState.value.copy(
            isLoading = true,
            query = finalQuery,
            loadingState = ListLoadingState.REFRESHING
        )
    )
    // Short pause before the request so a newer search can cancel this one
    delay(150)
    // First page of 50 results, starting with an empty cursor
    val result = CameoDataAPI.queryProfiles(finalQuery, "", 50)
    // Unlike loadMore, the cursor and hasMore are taken even on failure, and become empty and
    // false when data is missing.
    val cursor = result.data?.nextCursor.orEmpty()
    val hasMore = result.data?.hasMore ?: false
    val newRoles = listOf<CameoRole>().toMutableList()
    if (result.isSuccess) {
        newRoles.addAll(result.data?.items.orEmpty().mapNotNull {
            CameoRole.fromRoleData(RoleType.OTHER, it)
        })
    }
    // Results of a cancelled search are discarded, so they cannot overwrite the list of a newer
    // query.
    if (isActive) {
        outer.updateState(
            outer.uiState.value.copy(
                roles = newRoles,
                nextCursor = cursor,
                hasMore = hasMore,
                loadingState = if (result.isSuccess) ListLoadingState.REFRESH_SUCCESS else ListLoadingState.REFRESH_FAIL
            )
        )
    }
}
