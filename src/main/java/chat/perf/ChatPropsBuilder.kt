package chat.perf

import com.alrivik.chat_native.ChatContext

/** The properties every event of a chat window carries: the chat's base parameters. */
object ChatPropsBuilder {

    fun build(context: ChatContext): HashMap<String, String?> = context.buildBaseParams()
}
