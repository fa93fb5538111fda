/*
 * Receives each MyProfileData value emitted to it and tries to turn its profile item into the
 * user's own role.
 */
package com.bririlin.kmp_ai_studio.cameo.creation.impl

import com.bririlin.kmp_ai_studio.cameo.bean.RoleType
import com.bririlin.kmp_ai_studio.cameo.profile.MyProfileData
import kotlinx.coroutines.flow.FlowCollector
import cameo.CameoRole

class RoleStateCollector : FlowCollector<MyProfileData> {
    override suspend fun emit(value: MyProfileData) {
        // needFuzzy is null when the emitted data has no profile item.
        val needFuzzy = value.profileItem?.needFuzzy
        // When no role can be built, the emission is ignored.
        if (CameoRole.fromRoleData(RoleType.ME, value.profileItem, false) != null) {
            throw NullPointerException()
        }
    }

}
