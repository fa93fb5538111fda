/*
 * Resolves the address of the study agent page and decides whether an incoming link should be sent
 * to it. getAgentUrl goes from the chat-picker agent config to its CMS resource and then to the
 * first item's url, and it returns DEFAULT_URL as soon as any step is missing or empty.
 * shouldInterceptEntry reads the link's query and checks it against a comma-separated list from
 * CMS.
 */
package com.alrivik.feature.study.chat

import android.net.Uri
import cms.CmsConfig
import com.uc.sdk.cms.CMSService
import com.alrivik.chat.config.AgentConfigRegistry
import com.alrivik.chat.config.BizType
import com.alrivik.chat.config.cms.AgentConfigCMS

class AiTeacherEntry {

    companion object EntryInterceptor {

        fun getAgentUrl(): String {
            val config = AgentConfigRegistry.getConfig(BizType.CHAT_PICKER.bizCode) ?: return DEFAULT_URL
            val cmsResCode = config.cmsResCode
            if (cmsResCode.isNullOrEmpty()) return DEFAULT_URL

            val cmsData = CMSService.getInstance().getDataConfig(
                cmsResCode, AgentConfigCMS::class.java
            )
            // Only the first biz data item is read, and a null anywhere in this chain gives
            // DEFAULT_URL.
            val url = cmsData?.bizDataList?.firstOrNull()?.agent_config?.features?.content?.url
            return url?.takeIf { it.isNotEmpty() } ?: DEFAULT_URL
        }

        // Only learning-mode home links whose entry is in the CMS-configured list are intercepted.
        @JvmStatic
        fun shouldInterceptEntry(content: String?): Boolean {
            // runCatching turns any parse or config failure into false instead of throwing to the
            // caller.
            return kotlin.runCatching {
                if (content.isNullOrEmpty()) return@runCatching false
                val uri = Uri.parse(content)
                val entry = uri.getQueryParameter("entry")
                val method = uri.getQueryParameter("method")

                val interceptList =
                    CmsConfig.getString(
                        "cms_ai_teacher_entry_intercept",
                        "navi_add,kkdh_aisouti_new,xiangji_xuexishenqi,camera_top,yzdwlh,yzdwlh_ai_0312,yz_deepthink_202504,yz_aisouti_202502,yz_pigai_202503,yz_aisouti_new,yz_agent_202504,yz_deepthink_202503,sug_xuexi,searchbox,paisou_result,paisou_paper_more,ai_tools,search_direct"
                    )?.takeIf {
                        it.isNotEmpty()
                    }?.split(",")

                // An empty or missing CMS string leaves interceptList null, so isNotInList becomes
                // true and no link is intercepted; a missing entry parameter is not in the list
                // either.
                val isNotInList = interceptList?.let {
                    !interceptList.contains(entry)
                } ?: true

                !isNotInList && method == "learning_mode.home"
            }.getOrDefault(false)
        }

        private const val DEFAULT_URL = "https://vt.study.example/blm/study-agent/index?biz_id=ai_teacher&biz_str=OPT%3ACHAT_CONTAINER%401%7COPT%3Along_clk%400"
    }

}
