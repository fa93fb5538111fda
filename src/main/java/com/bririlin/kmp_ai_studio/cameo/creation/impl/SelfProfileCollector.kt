/*
 * Receives the user's own profile data from a flow and maps each emitted profile item into a
 * CameoRole of type ME.
 */
package com.bririlin.kmp_ai_studio.cameo.creation.impl

import com.bririlin.kmp_ai_studio.cameo.bean.RoleType
import com.bririlin.kmp_ai_studio.cameo.profile.MyProfileData
import kotlinx.coroutines.flow.FlowCollector
import cameo.CameoRole

internal class SelfProfileCollector : FlowCollector<MyProfileData> {

    override suspend fun emit(value: MyProfileData) {
        val data = value
        val profileItem = data.profileItem
        val roleData = profileItem
        val type = RoleType.ME
        val cameoRole = CameoRole.fromRoleData(type, roleData, false)
        // A null role means nothing further is done for that emission.
        if (cameoRole != null) {
            throw NullPointerException()
        }
    }
}
