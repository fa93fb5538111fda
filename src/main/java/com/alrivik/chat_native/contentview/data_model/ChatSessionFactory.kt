/*
 * Wraps a callback-based SessionChannel so callers can get ChatSession objects from suspend
 * functions. The Builder puts together the channel from a business key (bizId, agentId), a device
 * id and an optional tracer, then passes it with the ChatNativeConfig to the private constructor.
 * Most methods first call closeSession and, when its callback gives null, pick a key and call
 * updateSession. resumeSession calls openSession instead, and createSession and
 * createSessionForAgent call updateSession directly. On every path the view model gets its sync
 * state set from the config's sync mode, scene and entry source before it is wrapped in a
 * ChatSession and returned to the caller.
 */
package com.alrivik.chat_native.contentview.data_model

import com.bririlin.qc.api.QcSessionVModel
import com.bririlin.qc.core.QcChatClientImpl
import com.bririlin.qc.core.session.PassThroughData
import com.bririlin.qc.core.session.SessionAbandonCallback
import com.bririlin.qc.service.BizKeyCache
import com.bririlin.qc.utils.toUserInfoOrDefault
import com.alrivik.chat_native.ChatNativeConfig
import logging.Logger2
import app.bridge4.RequestIdGenerator
import app.qa.BizKey
import app.chat.model.ChatConfig
import app.chat.model.Session2
import app.chat.model.SessionChannel
import app.chat.model.SessionConfig
import app.chat.model.TracingService
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The constructor is private, so instances come only from Builder.build; every method below shares
 * the same channel and config.
 */
class ChatSessionFactory private constructor(
    private val client: SessionChannel,
    private val paramsConfig: ChatNativeConfig
) {
    /**
     * Call setBizId, setAgentId and setDeviceId before build. Those fields are lateinit, so
     * reading one that was never set throws UninitializedPropertyAccessException.
     */
    class Builder {
        private lateinit var bizId: String
        private lateinit var agentId: String
        private lateinit var deviceId: String
        /**
         * Optional; when setTracer is never called, null is passed into ChatConfig.
         */
        private var tracer: TracingService? = null

        /**
         * Each call makes a fresh QcChatClientImpl, so two builds of the same Builder give
         * factories that share no channel.
         */
        fun build(paramsConfig: ChatNativeConfig): ChatSessionFactory {
            val client = QcChatClientImpl(
                ChatConfig(
                    BizKey(bizId, agentId),
                    deviceId,
                    tracer
                )
            )
            return ChatSessionFactory(client, paramsConfig)
        }

        fun setAgentId(agentId: String) = apply { this.agentId = agentId }

        fun setBizId(bizId: String) = apply { this.bizId = bizId }

        fun setDeviceId(deviceId: String) = apply { this.deviceId = deviceId }

        fun setTracer(tracer: TracingService) = apply { this.tracer = tracer }
    }

    /**
     * Suspends until the channel reports a session. If neither closeSession's nor updateSession's
     * callback fires, the caller stays suspended indefinitely.
     */
    suspend fun createDefaultSession(
        callback: SessionAbandonCallback?
    ): ChatSession {
        // The abandon callback is a copy with canAbandon forced to true, or a new one when the
        // caller passed null.
        return suspendCoroutine { continuation ->
            val abandonCallback = callback?.copy(canAbandon = true)
                ?: SessionAbandonCallback(canAbandon = true)
            // ephemeral = false is the only difference from the SessionConfig built in
            // createEphemeralSession; the flow after it is the same.
            val sessionConf = SessionConfig(
                ephemeral = false,
                initInterrupt = null,
                history_session_id = null,
                agentId = null,
                needShowWelcome = true
            )
            // The result callback decides between two branches: null leads to a new session
            // through updateSession, non-null is used as is.
            client.closeSession(sessionConf, true, object : SessionChannel.SessionResultCallback {
                override fun onResult(vModel: QcSessionVModel?) {
                    if (vModel == null) {
                        // mainSession picks the key source. A main session reuses the cached key
                        // for the current user id and agent id; any other session gets a fresh id
                        // from RequestIdGenerator.
                        val key = if (sessionConf.mainSession) {
                            BizKeyCache.getForUser(
                                client.sessionState.toUserInfoOrDefault().userId(),
                                client.sessionState.bizKey().agentId()
                            )
                        } else {
                            RequestIdGenerator.instance.next().toString()
                        }
                        // The key chosen above becomes both the updateSession key and the
                        // ChatSession id, so the two stay in step.
                        client.updateSession(key, sessionConf, object : SessionChannel.SessionSuccessCallback {
                            override fun onSuccess(qcSession: QcSessionVModel) {
                                // Sync state is applied before the ChatSession is built, so the
                                // wrapper sees the configured mode, scene and source from the
                                // start.
                                qcSession.updateSyncState(
                                    paramsConfig.syncParams().mode(),
                                    paramsConfig.syncParams().scene(),
                                    paramsConfig.entryParams().source()
                                )
                                // This branch hands on the caller's callback as given, which may
                                // be null. The existing-session branch below passes the canAbandon
                                // copy instead.
                                val sessionChat = ChatSession(key, paramsConfig, qcSession, callback)
                                continuation.resume(sessionChat)
                            }
                        })
                    } else {
                        vModel.updateSyncState(
                            paramsConfig.syncParams().mode(),
                            paramsConfig.syncParams().scene(),
                            paramsConfig.entryParams().source()
                        )
                        // For a returned session the id comes from the view model's context, not
                        // from a locally generated key.
                        val sessionChat = ChatSession(
                            vModel.getContext().sessionId(),
                            paramsConfig,
                            vModel,
                            abandonCallback
                        )
                        // resume must run exactly once per suspendCoroutine. A second resume of
                        // the same continuation throws IllegalStateException.
                        continuation.resume(sessionChat)
                    }
                }
            })
        }
    }

    /**
     * Same steps as createDefaultSession, with ephemeral = true in the config and a Logger2.trace
     * call on entry.
     */
    suspend fun createEphemeralSession(
        callback: SessionAbandonCallback?
    ): ChatSession {
        return suspendCoroutine { continuation ->
            Logger2.trace()
            val abandonCallback = callback?.copy(canAbandon = true)
                ?: SessionAbandonCallback(canAbandon = true)
            val sessionConf = SessionConfig(
                ephemeral = true,
                initInterrupt = null,
                history_session_id = null,
                agentId = null,
                needShowWelcome = true,
            )
            client.closeSession(sessionConf, true, object : SessionChannel.SessionResultCallback {
                override fun onResult(vModel: QcSessionVModel?) {
                    // Same key rule as createDefaultSession: a main session uses BizKeyCache, any
                    // other uses a new request id.
                    if (vModel == null) {
                        val key = if (sessionConf.mainSession) {
                            BizKeyCache.getForUser(
                                client.sessionState.toUserInfoOrDefault().userId(),
                                client.sessionState.bizKey().agentId()
                            )
                        } else {
                            RequestIdGenerator.instance.next().toString()
                        }
                        client.updateSession(key, sessionConf, object : SessionChannel.SessionSuccessCallback {
                            override fun onSuccess(qcSession: QcSessionVModel) {
                                qcSession.updateSyncState(
                                    paramsConfig.syncParams().mode(),
                                    paramsConfig.syncParams().scene(),
                                    paramsConfig.entryParams().source()
                                )
                                val sessionChat = ChatSession(key, paramsConfig, qcSession, callback)
                                continuation.resume(sessionChat)
                            }
                        })
                    } else {
                        vModel.updateSyncState(
                            paramsConfig.syncParams().mode(),
                            paramsConfig.syncParams().scene(),
                            paramsConfig.entryParams().source()
                        )
                        val sessionChat = ChatSession(
                            vModel.getContext().sessionId(),
                            paramsConfig,
                            vModel,
                            abandonCallback
                        )
                        continuation.resume(sessionChat)
                    }
                }
            })
        }
    }

    /**
     * 按配置创建新会话
     */
    suspend fun createSession(
        sessionConfig: SessionConfig,
        callback: SessionAbandonCallback?
    ): ChatSession {
        // Skips closeSession and goes straight to updateSession with the caller's config.
        return suspendCoroutine { continuation ->
            val key = if (sessionConfig.mainSession) {
                // Main sessions take the user-and-agent key from BizKeyCache. For example, a
                // config whose mainSession is false instead gets RequestIdGenerator's next value
                // as a string.
                BizKeyCache.getForUser(
                    client.sessionState.toUserInfoOrDefault().userId(),
                    client.sessionState.bizKey().agentId()
                )
            } else {
                RequestIdGenerator.instance.next().toString()
            }
            client.updateSession(key, sessionConfig, object : SessionChannel.SessionSuccessCallback {
                override fun onSuccess(qcSession: QcSessionVModel) {
                    qcSession.updateSyncState(
                        paramsConfig.syncParams().mode(),
                        paramsConfig.syncParams().scene(),
                        paramsConfig.entryParams().source()
                    )
                    // Only this method passes newSessionNeedShowWelcome from the given config to
                    // ChatSession; the others pass an explicit flag or leave it out.
                    val temp = ChatSession(
                        key,
                        paramsConfig,
                        qcSession,
                        callback,
                        sessionConfig.newSessionNeedShowWelcome
                    )
                    continuation.resume(temp)
                }
            })
        }
    }

    /**
     * 打开指定会话
     *
     * @param abandonCallback 会话退出回调
     */
    suspend fun openSession(
        sessionId: String,
        agentId: String?,
        passThroughData: String?,
        abandonCallback: SessionAbandonCallback?
    ): ChatSession {
        // The passed-in sessionId goes into history_session_id. passThroughData, when non-null, is
        // wrapped as the config's initInterrupt.
        return suspendCoroutine { continuation ->
            val callback = abandonCallback?.copy(canAbandon = true)
                ?: SessionAbandonCallback(canAbandon = true)

            val sessionConfig = SessionConfig(
                ephemeral = false,
                initInterrupt = passThroughData?.let { PassThroughData(it) },
                needShowWelcome = true,
                agentId = agentId,
                history_session_id = sessionId
            )
            // The result callback again splits on null: null means the channel gave no session for
            // this config, so a new one is made under a fresh key.
            client.closeSession(sessionConfig, true, object : SessionChannel.SessionResultCallback {
                override fun onResult(vModel: QcSessionVModel?) {
                    if (vModel == null) { // 不存在则创建
                        // Not the caller's sessionId: a new request id becomes the key for the
                        // created session.
                        val key = RequestIdGenerator.instance.next().toString()
                        client.updateSession(key, sessionConfig, object : SessionChannel.SessionSuccessCallback {
                            override fun onSuccess(qcSession: QcSessionVModel) {
                                qcSession.updateSyncState(
                                    paramsConfig.syncParams().mode(),
                                    paramsConfig.syncParams().scene(),
                                    paramsConfig.entryParams().source()
                                )
                                // This branch passes the caller's abandonCallback as given, not
                                // the canAbandon copy, and leaves the welcome flag out.
                                val sessionChat = ChatSession(
                                    key,
                                    paramsConfig,
                                    qcSession,
                                    abandonCallback
                                )
                                continuation.resume(sessionChat)
                            }
                        })
                    } else {
                        vModel.updateSyncState(
                            paramsConfig.syncParams().mode(),
                            paramsConfig.syncParams().scene(),
                            paramsConfig.entryParams().source()
                        )
                        // The existing session keeps the caller's sessionId and gets false for the
                        // fifth argument, unlike the new-session branch.
                        val sessionChat = ChatSession(
                            sessionId,
                            paramsConfig,
                            vModel,
                            callback,
                            false
                        )
                        continuation.resume(sessionChat)
                    }
                }
            })
        }
    }

    /**
     * Uses chatId both as the history id in the config and as the updateSession key, without
     * calling closeSession first.
     */
    suspend fun createSessionForAgent(
        chatId: String,
        agentId: String?,
        passThroughData: String?
    ): ChatSession {
        return suspendCoroutine { continuation ->
            val sessionConfig = SessionConfig(
                ephemeral = false,
                initInterrupt = passThroughData?.let { PassThroughData(it) },
                history_session_id = chatId,
                agentId = agentId,
                needShowWelcome = true
            )
            // The callback is built before the call so that updateSession receives it as its last
            // argument.
            val callback = object : SessionChannel.SessionSuccessCallback {
                override fun onSuccess(qcSession: QcSessionVModel) {
                    qcSession.updateSyncState(
                        paramsConfig.syncParams().mode(),
                        paramsConfig.syncParams().scene(),
                        paramsConfig.entryParams().source()
                    )
                    // No abandon callback is passed; ChatSession's defaults apply for the
                    // remaining parameters.
                    val temp = ChatSession(
                        chatId,
                        paramsConfig,
                        qcSession
                    )
                    continuation.resume(temp)
                }
            }
            client.updateSession(chatId, sessionConfig, callback)
        }
    }

    /**
     * 根据历史会话id进入会话
     */
    suspend fun resumeSession(
        session: Session2,
        sessionConfig: SessionConfig,
        abandonCallback: SessionAbandonCallback?
    ): ChatSession {
        // Starts from a Session2 and the caller's config through openSession, with no close step
        // or new key.
        return suspendCoroutine { continuation ->
            client.openSession(session, sessionConfig, object : SessionChannel.SessionSuccessCallback {
                override fun onSuccess(qcSessionVM: QcSessionVModel) {
                    qcSessionVM.updateSyncState(
                        paramsConfig.syncParams().mode(),
                        paramsConfig.syncParams().scene(),
                        paramsConfig.entryParams().source()
                    )
                    // The ChatSession id is taken from session.sessionId, not from the view
                    // model's context.
                    val temp = ChatSession(
                        session.sessionId,
                        paramsConfig,
                        qcSessionVM,
                        abandonCallback
                    )
                    continuation.resume(temp)
                }
            })
        }
    }

    /**
     * 查找已有会话，不存在则创建
     */
    suspend fun createSessionByAgent(
        chatId: String,
        agentId: String?
    ): ChatSession {
        // Same config shape as createSessionForAgent minus passThroughData, but it checks
        // closeSession's result before creating anything.
        return suspendCoroutine { continuation ->
            val sessionConfig = SessionConfig(
                ephemeral = false,
                initInterrupt = null,
                history_session_id = chatId,
                agentId = agentId,
                needShowWelcome = true
            )
            val resultCallback = object : SessionChannel.SessionResultCallback {
                override fun onResult(vModel: QcSessionVModel?) {
                    // Null result: a session is created through updateSession under chatId, so the
                    // returned id matches the one requested.
                    if (vModel == null) {
                        client.updateSession(chatId, sessionConfig, object : SessionChannel.SessionSuccessCallback {
                            override fun onSuccess(qcSession: QcSessionVModel) {
                                qcSession.updateSyncState(
                                    paramsConfig.syncParams().mode(),
                                    paramsConfig.syncParams().scene(),
                                    paramsConfig.entryParams().source()
                                )
                                continuation.resume(ChatSession(chatId, paramsConfig, qcSession))
                            }
                        })
                    } else {
                        vModel.updateSyncState(
                            paramsConfig.syncParams().mode(),
                            paramsConfig.syncParams().scene(),
                            paramsConfig.entryParams().source()
                        )
                        // Non-null result: the existing view model is wrapped under chatId, with
                        // needShowWelcome set to true by name.
                        continuation.resume(ChatSession(chatId, paramsConfig, vModel, needShowWelcome = true))
                    }
                }
            }
            // Runs last, after the callback above is fully defined. The continuation resumes only
            // from inside that callback.
            client.closeSession(sessionConfig, true, resultCallback)
        }
    }
}
