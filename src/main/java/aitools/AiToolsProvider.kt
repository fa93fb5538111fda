package aitools

import com.alrivik.chat_native.input.brarelor.aitool.model.AiToolItem

/**
 * The AI tools the chat editor offers, in tool-bar order, and the tool type currently selected.
 */
interface AiToolsProvider {
    val toolItems: List<AiToolItem>

    fun selectToolType(toolType: String?)
}
