/*
 * Runs a role search for a query string, turning the matching profile items into CameoRole
 * entries. The keyword comes from the query, and the response data is prepared and normalized
 * first. Results are applied only while the coroutine is still active.
 */
package com.bririlin.kmp_ai_studio.cameo.creation.impl

import com.bririlin.kmp_ai_studio.cameo.bean.RoleType
import com.bririlin.kmp_ai_studio.cameo.creation.ListLoadingState
import com.bririlin.kmp_ai_studio.http.data.CameoProfileResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import cameo.CameoRole

private class SearchRoles(
    private val query: String,
    private val outer: CameoRoleSearchVM?,
) {
    suspend fun CoroutineScope.run() {
        // The first character is dropped: "xabc" gives "abc" and "x" gives "". An empty query
        // throws StringIndexOutOfBoundsException.
        val keyword = query.substring(1)
        // An empty keyword takes a different branch from a non-empty one.
        val response: CameoProfileResponse = if (keyword.isEmpty())
            throw NullPointerException()
        else throw NullPointerException()
        response.data?.prepareItems()
        response.data?.normalize()
        val searchedRoles = mutableListOf<CameoRole>()
        if (response.isSuccess) {
            // Only a successful response fills searchedRoles, with every role typed OTHER and any
            // null mapping skipped.
            response.data?.items?.mapNotNull {
                CameoRole.fromRoleData(
                    roleType = RoleType.OTHER,
                    item = it
                )
            }?.let { searchedRoles.addAll(it) }
        }
        val currentState = ListLoadingState.INIT
        // A cancelled coroutine stops here without going on.
        if (isActive) {
            throw NullPointerException()
        }
    }
}
