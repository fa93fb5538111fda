/*
 * Turns a bridge to the chat backend into ready ChatSession objects through suspend functions. A
 * nested builder collects the business, agent and device ids plus an optional tracer, and wraps
 * them in a ChatConfig and a QcChatClientImpl. It hands that client, with the ChatParams, to the
 * private constructor. Each suspend method builds FetchOptions, asks the client to restore, open
 * or switch a session through a callback, and resumes the caller once that callback delivers a
 * model. Before wrapping, every path except session switching pushes the session and state options
 * from ChatParams into the model through updateSyncState.
 */
package com.alrivik.chat_native.contentview.data_model

import com.bririlin.qc.api.QcSessionVModel
import com.bririlin.qc.core.QcChatClientImpl
import com.bririlin.qc.core.session.SessionId
import com.bririlin.qc.core.session.SessionParams
import com.bririlin.qc.service.BizKeyCache
import com.bririlin.qc.utils.toUserInfoOrDefault
import com.alrivik.chat_native.ChatParams
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import logging.Logger2
import app.platform.DefaultTextProvider
import app.qa.BizKey
import app.chat.model.ChatConfig
import app.chat.model.TracingService
import app.qa.FetchOptions
import app.qa.SessionBridge
import app.qa.SessionInfo

/**
 * 聊天会话管理器
 *
 * 提供创建、打开、恢复聊天会话的能力。
 */
class ChatSessionManager private constructor(
    private val client: SessionBridge,
    private val paramsConfig: ChatParams
) {

    /**
     * Fluent builder where every setter returns the same instance so calls chain. build is meant
     * to run only after setBizId, setAgentId and setDeviceId have all been called.
     */
    class ChatSessionBuilder {
        private lateinit var bizId: String
        private lateinit var agentId: String
        /**
         * Optional, so it stays null when setTracer is never called and reaches ChatConfig as
         * null.
         */
        private var tracer: TracingService? = null
        private lateinit var deviceId: String

        /**
         * 创建会话管理器
         */
        fun build(paramsConfig: ChatParams): ChatSessionManager {
            // Reading bizId or agentId here throws UninitializedPropertyAccessException if the
            // matching setter was not called first, and deviceId below follows the same rule.
            val bizKey = BizKey(bizId = bizId, agentId = agentId)
            val config = ChatConfig(
                biz = bizKey,
                deviceId = deviceId,
                tracer = tracer,
            )
            // Each build call constructs a new client, so two managers built from one builder do
            // not share a client instance.
            return ChatSessionManager(QcChatClientImpl(config), paramsConfig)
        }

        /**
         * 设置 agentId
         */
        fun setAgentId(agentId: String): ChatSessionBuilder {
            this.agentId = agentId
            return this
        }

        /**
         * 设置业务ID
         */
        fun setBizId(bizId: String): ChatSessionBuilder {
            this.bizId = bizId
            return this
        }

        /**
         * 设置设备唯一标识
         */
        fun setDeviceId(deviceId: String): ChatSessionBuilder {
            this.deviceId = deviceId
            return this
        }

        /**
         * 设置追踪器
         */
        fun setTracer(tracer: TracingService): ChatSessionBuilder {
            this.tracer = tracer
            return this
        }

    }

    /**
     * 创建新会话
     */
    suspend fun createSession(fetchOptions: FetchOptions, params: SessionParams?): ChatSession =
        suspendCoroutine { cont ->
            val sessionId = if (fetchOptions.isUserSession()) {
                // User sessions reuse the id cached for this user and business, keyed by the uuid
                // from toUserInfoOrDefault on the client's store and by the store's business id.
                BizKeyCache.instance
                    .getForUser(toUserInfoOrDefault(client.store).uuid, client.store.biz.id)
            } else {
                // Other sessions take their id from the default text provider's current text.
                DefaultTextProvider.instance.text.toString()
            }
            // The coroutine resumes only from inside this consumer. If the client never calls it,
            // the caller stays suspended, and a second call would throw because a continuation can
            // be resumed only once.
            client.openSession(sessionId, fetchOptions, SessionBridge.SessionConsumer { model ->
                model.updateSyncState(
                    paramsConfig.sessionOptions().mainValue(),
                    paramsConfig.sessionOptions().subValue(),
                    paramsConfig.stateOptions().subValue()
                )
                // History loading follows fetchOptions.shouldLoadHistory(), while params is passed
                // through as given and may be null.
                val session =
                    ChatSession(sessionId, paramsConfig, model, params, fetchOptions.shouldLoadHistory())
                cont.resume(session)
            })
        }

    /**
     * 创建特定业务会话
     */
    suspend fun createSessionForAgent(agentId: String, bizId: String?, sessionId: String?): ChatSession =
        suspendCoroutine { cont ->
            val optionId = sessionId?.let { SessionId(it) }
            // A null sessionId leaves the FetchOptions session id null instead of wrapping it in a
            // SessionId.
            val fetchOptions =
                FetchOptions(
                    isFork = false,
                    sessionId = optionId,
                    bizId = agentId,
                    agentId = bizId,
                    needVerifyRefer = true
                )
            // agentId serves both as the id handed to openSession and as the id of the resulting
            // ChatSession.
            client.openSession(agentId, fetchOptions, SessionBridge.SessionConsumer { model ->
                model.updateSyncState(
                    paramsConfig.sessionOptions().mainValue(),
                    paramsConfig.sessionOptions().subValue(),
                    paramsConfig.stateOptions().subValue()
                )
                val chatSession = ChatSession(agentId, paramsConfig, model)
                cont.resume(chatSession)
            })
        }

    /**
     * 获取或创建会话
     */
    suspend fun getOrCreateSession(
        agentId: String,
        bizId: String?,
        sessionId: String?,
        params: SessionParams?
    ): ChatSession =
        suspendCoroutine {
            // Restored sessions get a copy of params with allowEmptySession set to true, or fresh
            // SessionParams with only that flag set when params is null.
            val newParams = params?.copy(allowEmptySession = true) ?: SessionParams(allowEmptySession = true)
            val id = sessionId?.let { SessionId(it) }
            val fetchOptions =
                FetchOptions(
                    isFork = false,
                    sessionId = id,
                    bizId = agentId,
                    agentId = bizId,
                    needVerifyRefer = true
                )
            // The callback receives either an existing model or null, and a null result falls
            // through to opening a new session, so each branch resumes the caller once.
            client.restoreSession(fetchOptions, true, object : SessionBridge.SessionCallback {
                override fun onSession(model: QcSessionVModel?) {
                    if (model == null) {
                        // This local value shadows the sessionId parameter. The newly opened
                        // session therefore gets a fresh id from the default text provider, while
                        // the caller's id travels only inside fetchOptions.
                        val sessionId = DefaultTextProvider.instance.text.toString()
                        client.openSession(
                            sessionId,
                            fetchOptions,
                            SessionBridge.SessionConsumer { model ->
                                model.updateSyncState(
                                    paramsConfig.sessionOptions().mainValue(),
                                    paramsConfig.sessionOptions().subValue(),
                                    paramsConfig.stateOptions().subValue()
                                )
                                // The newly opened session receives the caller's original params
                                // rather than newParams.
                                val chatSession = ChatSession(sessionId, paramsConfig, model, params)
                                it.resume(chatSession)
                            })
                    } else {
                        model.updateSyncState(
                            paramsConfig.sessionOptions().mainValue(),
                            paramsConfig.sessionOptions().subValue(),
                            paramsConfig.stateOptions().subValue()
                        )
                        // A restored session is labelled with agentId and receives newParams, with
                        // false as the last argument.
                        val chatSession =
                            ChatSession(agentId, paramsConfig, model, newParams, false)
                        it.resume(chatSession)
                    }
                }
            })
        }

    /**
     * 获取或创建默认会话
     */
    suspend fun createDefaultSession(params: SessionParams?): ChatSession =
        suspendCoroutine {
            // Same params rule as getOrCreateSession, where only the restored branch receives the
            // copy with allowEmptySession forced true.
            val newParams = params?.copy(allowEmptySession = true) ?: SessionParams(allowEmptySession = true)
            // With no session, business or agent id, the restore request asks for the default
            // session.
            val fetchOptions =
                FetchOptions(isFork = false, sessionId = null, bizId = null, agentId = null, needVerifyRefer = true)
            client.restoreSession(fetchOptions, true, object : SessionBridge.SessionCallback {
                override fun onSession(model: QcSessionVModel?) {
                    // When nothing can be restored, the id is chosen the same way as in
                    // createSession, either the cached per-user key or the default text.
                    if (model == null) {
                        val sessionId = if (fetchOptions.isUserSession()) {
                            BizKeyCache.instance
                                .getForUser(toUserInfoOrDefault(client.store).uuid, client.store.biz.id)
                        } else {
                            DefaultTextProvider.instance.text.toString()
                        }
                        client.openSession(
                            sessionId,
                            fetchOptions,
                            SessionBridge.SessionConsumer { model ->
                                model.updateSyncState(
                                    paramsConfig.sessionOptions().mainValue(),
                                    paramsConfig.sessionOptions().subValue(),
                                    paramsConfig.stateOptions().subValue()
                                )
                                val chatSession = ChatSession(sessionId, paramsConfig, model, params)
                                it.resume(chatSession)
                            })
                    } else {
                        model.updateSyncState(
                            paramsConfig.sessionOptions().mainValue(),
                            paramsConfig.sessionOptions().subValue(),
                            paramsConfig.stateOptions().subValue()
                        )
                        // A restored session takes its id from the model's own context, since the
                        // caller supplied none.
                        val chatSession = ChatSession(model.context.sessionId, paramsConfig, model, newParams)
                        it.resume(chatSession)
                    }
                }
            })
        }

    /**
     * 创建强制新对话会话（isFork=true）
     */
    suspend fun createSessionWithFlag(params: SessionParams?): ChatSession =
        suspendCoroutine {
            // A record is logged before any session work starts.
            Logger2.record()
            val newParams = params?.copy(allowEmptySession = true) ?: SessionParams(allowEmptySession = true)
            // isFork = true is the only difference from the options in createDefaultSession, and
            // the restore and fallback steps below match that method.
            val fetchOptions =
                FetchOptions(isFork = true, sessionId = null, bizId = null, agentId = null, needVerifyRefer = true)
            client.restoreSession(fetchOptions, true, object : SessionBridge.SessionCallback {
                override fun onSession(model: QcSessionVModel?) {
                    if (model == null) {
                        val sessionId = if (fetchOptions.isUserSession()) {
                            BizKeyCache.instance
                                .getForUser(toUserInfoOrDefault(client.store).uuid, client.store.biz.id)
                        } else {
                            DefaultTextProvider.instance.text.toString()
                        }
                        client.openSession(
                            sessionId,
                            fetchOptions,
                            SessionBridge.SessionConsumer { model ->
                                model.updateSyncState(
                                    paramsConfig.sessionOptions().mainValue(),
                                    paramsConfig.sessionOptions().subValue(),
                                    paramsConfig.stateOptions().subValue()
                                )
                                val chatSession = ChatSession(sessionId, paramsConfig, model, params)
                                it.resume(chatSession)
                            })
                    } else {
                        model.updateSyncState(
                            paramsConfig.sessionOptions().mainValue(),
                            paramsConfig.sessionOptions().subValue(),
                            paramsConfig.stateOptions().subValue()
                        )
                        val chatSession =
                            ChatSession(model.context.sessionId, paramsConfig, model, newParams)
                        it.resume(chatSession)
                    }
                }
            })
        }

    /**
     * 切换会话
     */
    suspend fun restoreSession(
        sessionInfo: SessionInfo,
        fetchOptions: FetchOptions,
        params: SessionParams?
    ): ChatSession {
        return suspendCoroutine {
            // Switching wraps the model as delivered, without the updateSyncState call the other
            // paths make, and labels it with sessionInfo.sessionId.
            client.switchSession(sessionInfo, fetchOptions, SessionBridge.SessionConsumer { model ->
                it.resume(ChatSession(sessionInfo.sessionId, paramsConfig, model, params))
            })
        }
    }

    /**
     * 根据会话id直接打开会话
     */
    suspend fun openSessionById(sessionId: String, bizId: String?): ChatSession {
        // The given sessionId is the id opened when restore returns null, and it labels the
        // ChatSession on both branches.
        return suspendCoroutine { cont ->
            val fetchOptions = FetchOptions(
                isFork = false,
                sessionId = null,
                bizId = sessionId,
                agentId = bizId,
                needVerifyRefer = true
            )
            client.restoreSession(fetchOptions, true, object : SessionBridge.SessionCallback {
                override fun onSession(model: QcSessionVModel?) {
                    if (model == null) {
                        client.openSession(
                            sessionId,
                            fetchOptions,
                            SessionBridge.SessionConsumer { model ->
                                model.updateSyncState(
                                    paramsConfig.sessionOptions().mainValue(),
                                    paramsConfig.sessionOptions().subValue(),
                                    paramsConfig.stateOptions().subValue()
                                )
                                // A freshly opened session uses ChatSession's default values for
                                // the remaining arguments.
                                val chatSession = ChatSession(sessionId, paramsConfig, model)
                                cont.resume(chatSession)
                            })
                    } else {
                        model.updateSyncState(
                            paramsConfig.sessionOptions().mainValue(),
                            paramsConfig.sessionOptions().subValue(),
                            paramsConfig.stateOptions().subValue()
                        )
                        // Unlike the freshly opened branch, the restored session explicitly passes
                        // newSession = false.
                        val chatSession = ChatSession(sessionId, paramsConfig, model, newSession = false)
                        cont.resume(chatSession)
                    }
                }
            })
        }
    }

}
