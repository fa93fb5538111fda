package chatconfig

import com.uc.sdk.cms.CMSService

/**
 * Runtime switches of the chat's message menu. Read from the CMS on every call; unset means on.
 */
object AppRuntime {

    /** Whether a sent question may be modified (the message menu's MODIFY entry). */
    @JvmStatic
    fun isModifyEnabled(): Boolean {
        // Matches "true" ignoring case. Any other value reads as false.
        return CMSService.getInstance().getParamConfig("chat_native_msg_modify", "true").toBoolean()
    }
}
