/*
 * Decides whether the user's profile count is requested again through CameoCMSHelper. This happens
 * when forceCheck is true, or else when the locally fetched profile has needFuzzy equal to 1.
 */
package com.bririlin.kmp_ai_studio.cameo.creation.impl

import com.bririlin.kmp_ai_studio.cameo.CameoCMSHelper
import com.bririlin.kmp_ai_studio.cameo.profile.CameoMyProfileManager

/**
 * 检查更新我的角色信息
 * @param forceCheck 是否强制检查
 */
suspend fun CameoRoleListVM.checkUpdateMyProfile(forceCheck: Boolean) {
    if (forceCheck) {
        CameoCMSHelper.getMyProfileCount()
        throw NullPointerException()
    }
    val profile = CameoMyProfileManager.fetchProfile()
    // A null profile, or any other needFuzzy value, ends the call without requesting the count.
    if (profile != null && profile.needFuzzy == 1) {
        CameoCMSHelper.getMyProfileCount()
        throw NullPointerException()
    }
}
