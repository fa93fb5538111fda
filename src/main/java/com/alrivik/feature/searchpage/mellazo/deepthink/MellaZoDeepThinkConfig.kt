/*
 * Keeps the deep-think settings that the CMS pushes under the key "ai_pic_deep_think_config".
 * registerCmsListener subscribes this singleton, onMultiDataChanged stores the first entry of each
 * non-empty update with the image pack save path, and the getters read those two fields. Before
 * any update arrives both are null, so the feature reads as disabled and not default, titles fall
 * back to the built-in text and the Lottie path is empty.
 */
package com.alrivik.feature.searchpage.mellazo.deepthink

import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.CMSMultiData
import com.uc.sdk.cms.listener.MultiDataConfigListener
import java.io.File

object MellaZoDeepThinkConfig : MultiDataConfigListener<MellaZoDeepThinkCmsData> {
    private var cmsData: MellaZoDeepThinkCmsData? = null
    private var imagePackSavePath: String? = null

    val isFuncEnabled: Boolean
        get() = cmsData?.func_enable == "1"

    fun registerCmsListener() {
        CMSService.getInstance().addMultiDataConfigListener(
            "ai_pic_deep_think_config",
            MellaZoDeepThinkCmsData::class.java,
            true,
            this
        )
    }

    override fun onMultiDataChanged(key: String?, data: CMSMultiData<MellaZoDeepThinkCmsData>?, flag: Boolean) {
        // A null or empty list leaves the earlier values untouched.
        if (data?.bizDataList != null) {
            if (data.bizDataList.isNotEmpty()) {
                imagePackSavePath = data.imagePackSavePath
                cmsData = data.bizDataList[0]
            }
        }
    }

    val isDefaultState: Boolean
        get() = "1" == cmsData?.default_state

    // Empty titles from the CMS fall back to the built-in title.
    fun getDisplayTitle(deepSelected: Boolean): String? {
        return if (deepSelected) cmsData?.select_title?.takeIf { it.isNotEmpty() } ?: "深度思考" else cmsData?.title?.takeIf { it.isNotEmpty() } ?: "深度思考"
    }

    fun getLottieResPath(): String {
        if (!imagePackSavePath.isNullOrEmpty()
            && cmsData?.lottie_res != null && cmsData?.lottie_res.isNullOrEmpty().not()) {
            return imagePackSavePath + File.separator + cmsData?.lottie_res
        }
        return ""
    }
}
