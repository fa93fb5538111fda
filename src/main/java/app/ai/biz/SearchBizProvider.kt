/*
 * Supplies the business names that support search, read from CMS with a built-in fallback.
 */
package app.ai.biz

import com.bririlin.kmp.base.cms.CMSService

class SearchBizProvider : () -> MutableList<String> {
    override fun invoke(): MutableList<String> {
        val paramConfig = CMSService.getParamConfig("ai_chat_v2_search_support_bizs", "ai_chat_v2;ai_camera")
        // For example, "ai_chat_v2;ai_camera" splits into two entries, and a null value yields the
        // same list.
        return paramConfig?.split(";")?.toMutableList() ?: mutableListOf("ai_chat_v2", "ai_camera")
    }
}
