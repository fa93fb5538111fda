/*
 * On every theme change, after the base handling, swaps the picker and voice icons to colored
 * drawables and the confirm icon to an uncolored one.
 */
package chat.input.layer

import app.brarelor.listener.AiChatInputBar
import app.control.BrareLorToolbar
import com.alrivik.ui.resource.ResourceUtil

class ToolIconLayer(context: AiChatInputBar) :
    BrareLorToolbar(context) {
    override fun onThemeChanged() {
        super.onThemeChanged()

        this.pickLayout.setImageDrawable(ResourceUtil.getColoredDrawable("chat_native_ai_picker.png"))
        this.voiceLayout.setImageDrawable(ResourceUtil.getColoredDrawable("chat_native_ai_voice_icon_ai.png"))
        this.confirmLayout.setImageDrawable(ResourceUtil.getDrawable("chat_native_ai_confirm_send.png"))
    }
}
