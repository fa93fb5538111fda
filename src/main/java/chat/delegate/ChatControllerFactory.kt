package chat.delegate

import com.alrivik.chat.ChatWindowContext

/**
 * Gives a chat window the handler of its agent's own functions. No agent of this program brings
 * one, so every window handles its functions the common way (no handler).
 */
object ChatControllerFactory {
    @JvmStatic
    fun create(context: ChatWindowContext): ChatFunctionHandler? = null
}
