package app.clouddrive.aitip

import com.alibaba.fastjson.JSON
import com.alrivik.feature.video.player.resolution.AIResolutionTipCmsData
import com.uc.sdk.cms.CMSService

/**
 * Passed to lazy, so the cloud config of the AI resolution tips is read once, on the first use.
 * A missing or unreadable config gives the defaults, in which the tips are off.
 */
internal class AiResolutionTipConfigSupplier : () -> AIResolutionTipCmsData {
    override fun invoke(): AIResolutionTipCmsData {
        val json = CMSService.getInstance().getParamConfig("cms_web_video_ai_resolution_tip", "")
        if (json.isNullOrEmpty()) return AIResolutionTipCmsData()
        return try {
            JSON.parseObject(json, AIResolutionTipCmsData::class.java) ?: AIResolutionTipCmsData()
        } catch (e: Exception) {
            AIResolutionTipCmsData()
        }
    }
}
