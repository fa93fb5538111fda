package app.chat.model
import app.qa.BizKey

/**
 * What a chat client is made for: the biz and agent it talks to, the device id that stands for
 * the user when nobody is signed in, the tracer that spans and logs go to (may be null) and the
 * channel its sessions are opened on (null for the default one).
 */
data class ChatConfig(
    val biz: BizKey,
    val deviceId: String,
    val tracer: TracingService? = null,
    val channel: String? = null,
)
