package ai.chat2

import com.alrivik.chat.function.FunctionItem
import com.alrivik.chat.function.cms.CmsFunctionData
import com.uc.sdk.cms.CMSService

/**
 * The chat's picture functions as CMS lists them: a function a function response names is looked
 * up here by its action and carries the page the response gives it.
 */
class AiChatFeatureFacade private constructor() {

    /**
     * The function whose action is [name], with [loadUrl] as the page it opens; null when CMS lists
     * no such function.
     */
    fun getFunctionItem(name: String, loadUrl: String?): FunctionItem? {
        val list = CMSService.getInstance().getMultiDataConfig(CMS_FUNCTION_LIST, CmsFunctionData::class.java)
            ?.bizDataList ?: return null
        val item = list.firstOrNull { it?.action == name }?.convert() ?: return null
        item.url = loadUrl
        return item
    }

    companion object {
        /** CMS list of the picture functions (CmsFunctionData). */
        const val CMS_FUNCTION_LIST = "cms_ai_chat_function_list"

        val instance: AiChatFeatureFacade by lazy { AiChatSwitchFactory().invoke() as AiChatFeatureFacade }

        @JvmStatic
        fun create(): AiChatFeatureFacade = AiChatFeatureFacade()
    }
}
