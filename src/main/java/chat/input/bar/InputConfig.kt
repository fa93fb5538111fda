package chat.input.bar

import com.alrivik.chat_native.ChatContext

// 输入配置，包含会话ID、回调和业务上下文
class InputConfig {
    // 会话ID
    private val sessionId: String?
    // 输入回调
    private val callback: Callback?
    // 聊天业务上下文
    private val bizContext: ChatContext

    /**
     * @param sessionId  会话ID
     * @param callback   回调
     * @param bizContext 业务上下文
     */
    constructor(sessionId: String?, callback: Callback?, bizContext: ChatContext) {
        // Session id and callback may be null; the business context is always required.
        this.sessionId = sessionId
        this.callback = callback
        this.bizContext = bizContext
    }

    // 输入回调接口
    interface Callback : Callback2 {
        fun onText(text: String)

        fun send(text: String)
    }

    /** The part of the callback the full-screen input window reports its showing to. */
    interface Callback2 {
        fun show()

        fun setShown(shown: Boolean)
    }

    fun getBizContext(): ChatContext {
        return this.bizContext
    }

    fun getSessionId(): String? {
        return sessionId
    }

    fun getCallback(): Callback? {
        return callback
    }
}
