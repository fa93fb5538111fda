/*
 * Wraps the three CMS string switches for auto-upscaling; each derived Boolean is true only for
 * the exact string "1".
 */
package com.alrivik.feature.player.clouddrvie.enhancement

import androidx.annotation.Keep

import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
data class SmartQualityEnhancementCmsConfig(
    var video_auto_upscaling_function: String? = null,
    var svip_auto_upscaling: String? = null,
    var non_svip_auto_upscaling: String? = null,
) : BaseCMSBizData() {
    /**
     * Null, empty or any other text, such as "true", reads as disabled.
     */
    val functionEnabled: Boolean
        get() = video_auto_upscaling_function == "1"

    val nonSvipDefaultEnabled: Boolean
        get() = non_svip_auto_upscaling == "1"

    val svipDefaultEnabled: Boolean
        get() = svip_auto_upscaling == "1"
}
