package chat.perf

import com.alrivik.chat_native.ChatContext

/** The properties every event of a chat window carries: the chat's base parameters. */
object ChatPropsBuilder {

    fun build(context: ChatContext): HashMap<String, String?> = context.buildBaseParams()

    /** The base parameters, then the given entries, which replace same-named keys. */
    fun build(context: ChatContext, extra: Map<String, String>?): HashMap<String, String?> {
        val props = build(context)
        if (extra != null) {
            props.putAll(extra)
        }
        return props
    }
}
