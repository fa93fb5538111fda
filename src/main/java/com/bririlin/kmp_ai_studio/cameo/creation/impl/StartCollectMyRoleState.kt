/*
 * Watches local profile data by collecting the manager's profile state into a RoleStateCollector,
 * suspending for as long as collection lasts.
 */
package com.bririlin.kmp_ai_studio.cameo.creation.impl

import com.bririlin.kmp_ai_studio.cameo.profile.CameoMyProfileManager

/**
 * 监控本地myprofile数据更新情况
 */
suspend fun CameoRoleListVM.startCollectMyRoleState() {
    CameoMyProfileManager.let { mgr ->
        mgr.getProfileState().collect(RoleStateCollector())
    }
}
