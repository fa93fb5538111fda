/*
 * Provides the cameo feature's config lookups, each with a built-in default: a profile count of
 * 10, and on/off flags that count as enabled only when the returned string is exactly "1".
 */
package com.bririlin.kmp_ai_studio.cameo

import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.cms.CMSServiceUtil

object CameoCMSHelper {

    fun getMyProfileCount(): Int {
        return CMSServiceUtil.getParamInt("ai_studio_cameo_ck_my_profile_count", 10)
    }

    fun isCacheEnabled(): Boolean =
        CMSService.getParamConfig("ai_studio_cameo_enable_cache", "1") == "1"

    /**
     * The key is the prefix plus the type's value, so REMAKE_PROMPTS reads "as_cameo_pl_rmk_pt";
     * with the default "1", preloading stays on unless configured otherwise.
     */
    fun isPreloadEnabled(type: CameoPreloadDataType) =
        CMSService.getParamConfig("as_cameo_pl_" + type.value, "1") == "1"



    //取值范围：1/0（开/关）
    enum class CameoPreloadDataType(val value: String) {
        REMAKE_PROMPTS("rmk_pt"),
        RECOMMEND_PROFILES("rcmd_pf"),
        RECOMMEND_PROMPTS("rcmd_pt"),
        INVITE_RANDOM_SCRIPT("iv_rdm_pt"),
    }

}
