/*
 * Turns a further page of profile results into CameoRole entries for the outer search view model,
 * keeping only the roles that map successfully.
 */
package com.bririlin.kmp_ai_studio.cameo.creation.impl

import com.bririlin.kmp_ai_studio.cameo.bean.RoleType
import com.bririlin.kmp_ai_studio.http.data.CameoProfileResponse
import cameo.CameoRole

private class LoadMoreRoles(private val outer: CameoRoleSearchVM?) {
    suspend fun run() {
        val response: CameoProfileResponse = throw NullPointerException()
        // The data is prepared and then normalized before its items are read; when data is null,
        // both calls and the mapping are skipped.
        response.data?.prepareItems()
        response.data?.normalize()
        val newRoles = mutableListOf<CameoRole>()
        if (response.isSuccess) {
            // Roles are added only for a successful response, each typed OTHER; items for which
            // fromRoleData returns null are dropped.
            response.data?.items?.mapNotNull {
                CameoRole.fromRoleData(
                    roleType = RoleType.OTHER,
                    item = it
                )
            }?.let { newRoles.addAll(it) }
        }
        throw NullPointerException()
    }
}
