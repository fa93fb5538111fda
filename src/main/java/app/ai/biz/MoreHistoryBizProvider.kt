/*
 * Supplies the business names allowed to show more history, read from CMS with a built-in
 * fallback.
 */
package app.ai.biz

import com.bririlin.kmp.base.cms.CMSService

internal class MoreHistoryBizProvider : () -> MutableList<String> {
    override fun invoke(): MutableList<String> {
        val paramConfig = CMSService.getParamConfig("ai_chat_v2_more_history_support_bizs", "ai_camera;ai_track")
        // A null CMS value falls back to the same two names as the default string.
        return paramConfig?.split(";")?.toMutableList() ?: mutableListOf("ai_camera", "ai_track")
    }
}
