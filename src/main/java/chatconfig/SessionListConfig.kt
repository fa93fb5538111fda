package chatconfig

import com.uc.sdk.cms.CMSService

/**
 * How the session list of the chat drawer behaves when it has nothing to show. Read from the CMS
 * on every call; unset means the empty page is shown.
 */
class SessionListConfig private constructor() {

    fun isEmptyPageEnabled(): Boolean {
        // Matches "true" ignoring case. Any other value reads as false.
        return CMSService.getInstance().getParamConfig("chat_native_session_empty_page", "true").toBoolean()
    }

    companion object {
        private val instance = SessionListConfig()

        @JvmStatic
        fun getInstance(): SessionListConfig = instance
    }
}
