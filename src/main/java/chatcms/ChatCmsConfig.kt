package chatcms

import com.uc.sdk.cms.CMSService

/**
 * The AI chat page's CMS switches for the online environment: the chat page url, its host, whether
 * the chat is on, and whether the file picker offers the WeChat import. Each value is read from CMS
 * on every call; a missing key gives the default.
 */
object ChatCmsConfig {
    private const val DEFAULT_CHAT_URL =
        "https://b.chatapp.example/apps/aichat/routes/chat-hkx?biz_id=ai_camera&uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtkp&webCompass=true&uc_biz_str=OPT%3AWEB_MENU_DISABLE%401%7COPT%3ANIGHT_MODE_MASK%401%7COPT%3Aqk_long_clk%400%7COPT%3AFORCE_USER_SELECT%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ACHAT_CONTAINER%401%7COPT%3ACONTAINER%401&compass_params=name%3Aaichat&\$kps_info"
    private const val DEFAULT_HOST = "vt.chatapp.example"

    fun getChatUrl(): String {
        return CMSService.getInstance().getParamConfig("cms_ai_chat_url", DEFAULT_CHAT_URL) ?: DEFAULT_CHAT_URL
    }

    fun getHost(): String {
        return CMSService.getInstance().getParamConfig("cms_ai_chat_host", DEFAULT_HOST) ?: DEFAULT_HOST
    }

    /** On unless CMS sets the switch to anything other than "1". */
    fun isEnabled(): Boolean {
        return "1" == CMSService.getInstance().getParamConfig("cms_ai_chat_enable", "1")
    }

    /** The same switch the image picker reads for its WeChat import entry. */
    fun isWxImportEnabled(): Boolean {
        return "1" == CMSService.getInstance().getParamConfig("cms_sk_enable_file_wx_import", "1")
    }
}
