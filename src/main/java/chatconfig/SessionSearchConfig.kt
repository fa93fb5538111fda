package chatconfig

import com.uc.sdk.cms.CMSService

/**
 * Whether the session list of the chat drawer offers the history search entry. Read from the CMS
 * on every call; unset means on.
 */
class SessionSearchConfig private constructor() {

    fun isSearchEnabled(): Boolean {
        // Matches "true" ignoring case. Any other value reads as false.
        return CMSService.getInstance().getParamConfig("chat_native_session_search", "true").toBoolean()
    }

    companion object {
        private val instance = SessionSearchConfig()

        @JvmStatic
        fun getInstance(): SessionSearchConfig = instance
    }
}
