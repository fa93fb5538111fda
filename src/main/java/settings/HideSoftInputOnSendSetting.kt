package settings

import com.alrivik.chat.config.BizType

/**
 * The user's choice whether the soft keyboard closes when a question is sent, kept per biz in
 * [SettingsStore]. Unset, the keyboard stays open.
 */
class HideSoftInputOnSendSetting {

    fun isEnabled(biz: BizType): Boolean = SettingsStore.getInstance().getBoolean(keyOf(biz), false)

    private fun keyOf(biz: BizType): String = KEY_PREFIX + biz.getBizId()

    private companion object {
        const val KEY_PREFIX = "hide_soft_input_on_send_"
    }
}
