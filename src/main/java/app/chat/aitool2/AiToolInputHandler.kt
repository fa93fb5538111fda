/*
 * Adapts the shared AI-tool content controller to this chat input layer by switching the input
 * editor's enabled state and the toolbar's voice mode as tools are chosen, checked, removed or
 * exited. Editing is enabled on tool selection and on a successful availability check, and
 * disabled on exit. sendQuery decides which text goes to the superclass and reports whether
 * anything was sent.
 */
package app.chat.aitool2

import android.text.TextUtils
import app.chat.ability.ChatToolAbility
import app.chat.config.AiChatConfig
import app.chat.model.QcQuestion
import com.alrivik.chat_native.input.InputQuerySource
import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem
import com.alrivik.chat_native.input.tools.content.AiToolContentController

class AiToolInputHandler(ability: ChatToolAbility) : AiToolContentController(ability) {
    private val toolAbility: ChatToolAbility

    init {
        toolAbility = ability
    }

    fun ability(): ChatToolAbility {
        return this.toolAbility
    }

    override fun onToolSelected(aiToolItem: AiToolItem, str: String?) {
        super.onToolSelected(aiToolItem, str)
        ability().inputLayer.getInputView().getEditText().isEnabled = true
    }

    override fun removeTool(aiToolItem: AiToolItem) {
        // Only when getBrareLor() reports single-line input does removing a tool turn the
        // toolbar's voice mode on.
        if (!ability().inputLayer.getBrareLor().isMultiLine()) {
            ability().inputLayer.toolbar.setVoiceMode(true)
        }
    }

    override fun sendQuery(
        str: String,
        obj: Any?,
        inputQuerySource: InputQuerySource,
        list: List<QcQuestion>?
    ): Boolean {
        // Returns false without sending anything while detached or inactive.
        if (!isAttached() || !isActive()) {
            return false
        }
        if (TextUtils.isEmpty(str)) {
            // An empty query sends the editor's hint text instead
            val querystr = ability().inputLayer.getInputView().getEditText().hint?.toString().orEmpty()
            ability().inputLayer.getInputView().getEditText().setText(querystr)
            super.sendQuery(querystr, obj, inputQuerySource, list)
        } else {
            // Whitespace-only text such as "  " is rejected.
            if (str.isBlank()) {
                return false
            }
            super.sendQuery(str, obj, inputQuerySource, list)
        }
        if (AiChatConfig.isWebChatStartupMemoryEnabled() && !ability().inputLayer.getBrareLor().isMultiLine()) {
            ability().inputLayer.toolbar.setVoiceMode(true)
        }
        return true
    }

    override fun isToolAvailable(aiToolInfo: AiToolItem): Boolean {
        // Only "title_content" items with a non-empty panelContentCmsKey count as available; the
        // superclass result is ignored.
        if (aiToolInfo.aiToolItemType == "title_content" && !TextUtils.isEmpty(aiToolInfo.panelContentCmsKey)) {
            super.isToolAvailable(aiToolInfo)
            ability().inputLayer.getInputView().getEditText().isEnabled = true
            return true
        }
        return false
    }

    override fun exitTool() {
        ability().inputLayer.getInputView().getEditText().isEnabled = false
        super.exitTool()
    }
}
