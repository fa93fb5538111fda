package app.livechat.trace

import com.efs.tracing.SpanStatus
import com.efs.tracing.TraceSpan
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.livechat.debug.TTSDebugWindowHelper
import com.alrivik.feature.trace.TraceFactory

/**
 * TTS 链路埋点工具
 *
 * 每条音频一个 root span，用 serverSessionId + msgId 关联同一条音频的所有阶段上报。
 *
 * span key: serverSessionId_msgId
 * dim_0: clientSessionId, dim_1: serverSessionId, dim_2: msgId
 */
object TtsTraceReporter {
    private const val TAG = "AiLiveChatTTSTrace"
    private const val SCENE = "ai_live_chat_tts_trace"

    /** 当前音频 span 的 key（用于关联同一轮对话的所有事件） */
    private var sessionKey: String? = null

    /** 当前音频的 TTSTrace root span */
    private var rootSpan: TraceSpan? = null

    /** 标记是否已收到 VAD 事件，用于控制日志清理 */
    private var vadEnded = false

    /**
     * 上报一个 trace 事件
     * @param eventName 事件名称（如 onResponseStarted、onPlayEnded 等）
     * @param attributes 额外的 attribute（可为 null）
     */
    private fun traceEvent(eventName: String, attributes: Map<String, String>?) {
        // Copied into locals so the null check smart-casts and later writes cannot change them
        // mid-call.
        val sessionKey = sessionKey
        val root = rootSpan
        // Events arriving with no open root span, before onResponseStarted or after clearSpan, are
        // dropped.
        if (sessionKey != null && root != null) {
            TraceFactory.createSpanBuilder(eventName, sessionKey, SCENE, 1.0)
                .also { it.setParent(root) }
                .build().also {
                    // Each event is a child span ended right away with ok status, so it marks a
                    // moment, not a duration.
                    it.setStatus(SpanStatus.SpanStatusCode.ok, "")
                    attributes?.forEach { (k, v) -> it.setAttribute(k, v) }
                    it.end()
                }
        }
    }

    /**
     * 开始一次回复：结束旧的 root span，创建当前音频的 root span，并上报 onResponseStarted 事件
     *
     * @param clientSessionId 前端生成的 sessionId
     * @param serverSessionId 服务端下发的 sessionId
     * @param msgId 当前音频对应的消息 ID
     * @param serverTime 服务端时间戳
     */
    fun onResponseStarted(clientSessionId: String, serverSessionId: String, msgId: String, serverTime: Long) {

        // onVadEnded already cleared the logs for this turn, so clear only when it did not, and
        // reset the flag so the next turn clears again.
        if (!vadEnded) {
            TTSDebugWindowHelper.clearLogsAsync()
        } else {
            vadEnded = false
        }

        TTSDebugWindowHelper.logMessage("onResponseStarted serverTime=${TTSDebugWindowHelper.formatTime(serverTime)}")
        // Ends any root left open when a previous audio never reached onPlayEnded.
        rootSpan?.end()
        // For example, serverSessionId "s1" and msgId "m2" give the key "s1_m2".
        sessionKey = "${serverSessionId}_${msgId}"
        // The key was assigned on the previous line, so it is non-null here.
        rootSpan = TraceFactory.createSpanBuilder("tts", sessionKey!!, SCENE, 1.0).apply {
            putAttribute("dim_0", clientSessionId)
            putAttribute("dim_1", serverSessionId)
            putAttribute("dim_2", msgId)
        }.build()
        ULog.i(TAG, "onResponseStarted clientSessionId=$clientSessionId, serverSessionId=$serverSessionId, msgId=$msgId")
        // Sent after the new root is built, so this event is its first child.
        traceEvent("onResponseStarted", null)
    }

    /**
     * 服务端开始回复消息
     *
     * @param clientSessionId 前端生成的 sessionId
     * @param serverSessionId 服务端下发的 sessionId
     * @param msgId 当前音频对应的消息 ID
     * @param serverTime 服务端时间戳
     */
    fun onResponseMsgStarted(
        clientSessionId: String,
        serverSessionId: String,
        msgId: String,
        serverTime: Long
    ) {
        TTSDebugWindowHelper.logMessage("onResponseMsgStarted serverTime=${TTSDebugWindowHelper.formatTime(serverTime)}")
        ULog.i(TAG, "onResponseMsgStarted clientSessionId=$clientSessionId, serverSessionId=$serverSessionId, msgId=$msgId")
        // The passed ids are only logged; the event attaches to whichever root is open, even if
        // its msgId differs.
        traceEvent("onResponseMsgStarted", null)
    }

    /**
     * VAD 结束：清空调试日志并记录
     *
     * @param clientSessionId 前端生成的 sessionId
     * @param serverSessionId 服务端下发的 sessionId
     * @param msgId 当前音频对应的消息 ID
     * @param serverTime 服务端时间戳
     */
    fun onVadEnded(clientSessionId: String, serverSessionId: String, msgId: String, serverTime: Long) {
        // Tells the next onResponseStarted that the logs are already cleared.
        vadEnded = true
        TTSDebugWindowHelper.clearLogsAsync()
        TTSDebugWindowHelper.logMessage("onVadEnded serverTime=${TTSDebugWindowHelper.formatTime(serverTime)}")
        ULog.i(TAG, "onVadEnded clientSessionId=$clientSessionId, serverSessionId=$serverSessionId, msgId=$msgId")
    }

    /**
     * 服务端 TTS 开始，上报音频类型、音频大小和服务端时间
     *
     * @param clientSessionId 前端生成的 sessionId
     * @param serverSessionId 服务端下发的 sessionId
     * @param msgId 当前音频对应的消息 ID
     * @param audioType 音频类型
     * @param audioSize 音频大小
     * @param serverTime 服务端时间戳
     */
    fun onResponseTTSStarted(
        clientSessionId: String,
        serverSessionId: String,
        msgId: String,
        audioType: String?,
        audioSize: Int,
        serverTime: Long
    ) {
        TTSDebugWindowHelper.logMessage("onResponseTTSStarted serverTime=${TTSDebugWindowHelper.formatTime(serverTime)}")
        ULog.i(
            TAG,
            "onResponseTTSStarted clientSessionId=$clientSessionId, serverSessionId=$serverSessionId, msgId=$msgId, audioType=$audioType, audioSize=$audioSize, serverTime=${TTSDebugWindowHelper.formatTime(serverTime)}"
        )
        // A null audio type is sent as an empty attribute value. Numbers are sent as their decimal
        // strings.
        traceEvent("onResponseTTSStarted", mapOf(
            "audioType" to (audioType ?: ""),
            "audioSize" to audioSize.toString(),
            "serverTime" to serverTime.toString()
        ))
    }


    /**
     * 服务端 TTS 结束
     *
     * @param clientSessionId 前端生成的 sessionId
     * @param serverSessionId 服务端下发的 sessionId
     * @param msgId 当前音频对应的消息 ID
     * @param serverTime 服务端时间戳
     */
    fun onResponseTTSEnded(clientSessionId: String, serverSessionId: String, msgId: String, serverTime: Long) {
        TTSDebugWindowHelper.logMessage("onResponseTTSEnded serverTime=${TTSDebugWindowHelper.formatTime(serverTime)}")
        ULog.i(TAG, "onResponseTTSEnded clientSessionId=$clientSessionId, serverSessionId=$serverSessionId, msgId=$msgId")
        traceEvent("onResponseTTSEnded", null)
    }

    /**
     * 开始播放音频数据
     *
     * @param clientSessionId 前端生成的 sessionId
     * @param serverSessionId 服务端下发的 sessionId
     * @param msgId 当前音频对应的消息 ID
     * @param audioSize 音频大小
     * @param playerType 播放器类型
     */
    fun onPlayStarted(clientSessionId: String, serverSessionId: String, msgId: String, audioSize: Int, playerType: String) {
        TTSDebugWindowHelper.logMessage("onPlayStarted $playerType audioSize=$audioSize")
        ULog.i(TAG, "onPlayStarted clientSessionId=$clientSessionId, serverSessionId=$serverSessionId, msgId=$msgId, audioSize=$audioSize, playerType=$playerType")
        traceEvent("onPlayStarted", mapOf("audioSize" to audioSize.toString()))
    }

    /**
     * 音频数据播放结束，上报后清除当前 span
     *
     * @param clientSessionId 前端生成的 sessionId
     * @param serverSessionId 服务端下发的 sessionId
     * @param msgId 当前音频对应的消息 ID
     */
    fun onPlayEnded(clientSessionId: String, serverSessionId: String, msgId: String) {
        ULog.i(TAG, "onPlayEnded clientSessionId=$clientSessionId, serverSessionId=$serverSessionId, msgId=$msgId")
        traceEvent("onPlayEnded", null)
        // Runs after the event so onPlayEnded is still recorded under the root before it ends.
        clearSpan()
    }

    /**
     * 结束并清除当前音频的 span
     */
    fun clearSpan() {
        // Calling this again does nothing, because the root is already null.
        rootSpan?.end()
        rootSpan = null
        sessionKey = null
    }
}
