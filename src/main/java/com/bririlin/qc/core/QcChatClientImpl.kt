/*
 * Turns session requests from the chat and Q&A layers into session view models that all share one
 * biz context and one lazily created login checker. Opening a given session or session id builds
 * the view model at once and delivers it from a coroutine on the main-thread scope. Restoring the
 * last session goes through closeSession: it picks a long-tail, remote main or local main session
 * from the SessionConfig, looks it up through the log service, tags a trace span when a tracer is
 * configured, and hands the result to the callback. The SessionBridge methods turn FetchOptions
 * into a SessionConfig and delegate to the SessionChannel methods.
 */
package com.bririlin.qc.core

import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.api.QcSessionType
import com.bririlin.qc.api.QcSessionVModel
import com.bririlin.qc.api.QcUserType
import com.bririlin.qc.core.session.SessionEntryPos
import com.bririlin.qc.core.session.LoginRestrictionManagerRegistry
import com.bririlin.qc.core.session.QaSessionContext
import com.bririlin.qc.core.session.QcSessionViewModelImpl
import com.bririlin.qc.core.session.SessionParams
import com.bririlin.qc.service.QcServicesImpl
import com.bririlin.qc.utils.blockOrAsyncLaunch
import com.bririlin.qc.utils.toUserInfoOrDefault
import app.bridge4.RequestIdGenerator
import app.chat.model.Session
import app.chat.model.SessionChannel
import app.chat.model.SessionConfig
import app.chat.model.SessionKey
import app.chat.model.QcLoginChecker
import app.chat.model.ServiceHolder
import app.chat.model.UserIdentity
import app.chat.model.ChatConfig
import app.chat.model.Session2
import app.qa.FetchOptions
import app.qa.SessionBridge
import app.errors.ErrorLogger
import app.log.FallbackDelegatingLogger
import app.qc.trace.DelegatingTracer
import app.qc.trace.TraceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.LazyThreadSafetyMode

class QcChatClientImpl(originConfig: ChatConfig) : SessionChannel, SessionBridge {

    /**
     * Every read of config in this class sees this copy, so a configured tracer is always reached
     * through the DelegatingTracer wrapper and getSessionState returns the wrapped copy, not
     * originConfig.
     */
    private val config = originConfig.copy(
        tracer = originConfig.tracer?.let { DelegatingTracer(it) },
    )

    /**
     * SupervisorJob keeps one failing callback coroutine from cancelling the scope and the
     * launches that follow it.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    /**
     * Passed by reference into every QaSessionContext, so all view models from this client share
     * the same biz context.
     */
    private var bizContext = ChatBizContext(config.biz, config)

    /**
     * Created on first use, under a lock, and then shared by every view model this client builds,
     * so all sessions of the biz use one login checker.
     */
    private val sessionModelLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        createDefaultSessionModel(this)
    }

    init {
        // A blank bizId is only logged; construction goes on with it.
        if (config.biz.bizId.isBlank()) {
            ErrorLogger.INSTANCE.onError("chat config bizId is blank", null)
        }
    }

    /**
     * The view model is built inside the launch, so both the build and the callback run on the
     * main dispatcher.
     */
    override fun openSession(
        session: Session,
        config: SessionConfig,
        callback: SessionChannel.SessionSuccessCallback,
    ) {
        scope.launch {
            callback.onSuccess(createSessionViewModelFromSession(session, config))
        }
    }

    override fun closeSession(
        config: SessionConfig,
        sync: Boolean,
        callback: SessionChannel.SessionResultCallback,
    ) {
        // Taken before the work is scheduled, so the "timeCost" logged below also counts any wait
        // before the block starts; profileStart only counts the load itself.
        val start = Clock2.instance.currentTimeMillis()
        scope.blockOrAsyncLaunch(sync, Dispatchers.IO) {
            val tracer = this@QcChatClientImpl.config.tracer
            val chatConfig = bizContext.config

            // Both branches choose and build the session in the same way; only the first one wraps
            // the load in a trace span.
            val model = if (tracer != null) {
                // profiled and traced load of the last session
                val profileStart = Clock2.instance.currentTimeMillis()
                val traceId = RequestIdGenerator.instance.next().toString()
                val span = tracer.startChatContextSpan(
                    "load_last_session_data",
                    traceId,
                    null,
                    null,
                    null,
                    "wpk_llm_trace",
                )
                // tInfo collects the outcome and tags that the finally block passes to endSpan.
                val tInfo = TraceInfo(span, traceId)
                try {
                    FallbackDelegatingLogger.instance.log(
                        "profileBlock",
                        "load_last_session_data start"
                    )
                    val userInfo = toUserInfoOrDefault(chatConfig)
                    // The choice of session runs in this order: a non-empty targetOpenSessionId
                    // opens that long-tail session, with "" as the biz id when targetOpenBizId is
                    // null; otherwise mainSession selects the remote main session; otherwise the
                    // local main session is opened, which may yield null.
                    val sessionVModel = if (!config.targetOpenSessionId.isNullOrEmpty()) {
                        createLongTailSessionVModel(
                            userInfo,
                            config.targetOpenBizId ?: "",
                            config.targetOpenSessionId,
                            config.initPos,
                            config.fetchSessionResource,
                        )
                    } else {
                        if (config.mainSession) {
                            createRemoteMainSessionVModel(
                                userInfo,
                                config.initPos,
                                config.fetchSessionResource
                            )
                        } else {
                            createMainSessionVModel(userInfo, config.fetchSessionResource)
                        }
                    }
                    // Set only after a view model has been built, so if a lookup throws, the span
                    // is ended with success still unset.
                    tInfo.success = true
                    // Every builder here returns a QcSessionViewModelImpl, so the cast holds; the
                    // safe calls only cover a null result from createMainSessionVModel.
                    tInfo.tags["session_id"] = (sessionVModel as QcSessionViewModelImpl?)?.context?.sessionId
                    tInfo.tags["cur_user_type"] = userInfo.userType.requestValue
                    tInfo.tags["cur_user_id"] = userInfo.uuid
                    // The data user tags come from the session's own identity, so they can differ
                    // from the cur_user tags of the caller.
                    tInfo.tags["data_user_id"] = sessionVModel?.getUserIdentity()?.uuid
                    tInfo.tags["data_user_type"] =
                        sessionVModel?.getUserIdentity()?.userType?.requestValue
                    val tracer = this@QcChatClientImpl.config.tracer
                    if (tracer != null) {
                        val timeCost = Clock2.instance.currentTimeMillis() - start
                        tracer.log(
                            "QcSession",
                            "load last active session(${timeCost}ms) id=${sessionVModel?.context?.sessionId}"
                        )
                    }
                    sessionVModel
                } finally {
                    FallbackDelegatingLogger.instance.log(
                        "profileBlock",
                        "load_last_session_data cost: ${Clock2.instance.currentTimeMillis() - profileStart}"
                    )
                    // Runs on both success and exception, so every started span is ended exactly
                    // once.
                    tracer.endSpan(span, tInfo.success, tInfo.tags)
                }
            } else {
                val profileStart = Clock2.instance.currentTimeMillis()
                // Created without a span, so the tags set below are not passed to any tracer.
                val tInfo = TraceInfo()
                val userInfo = toUserInfoOrDefault(chatConfig)
                val sessionVModel = if (!config.targetOpenSessionId.isNullOrEmpty()) {
                    createLongTailSessionVModel(
                        userInfo,
                        config.targetOpenBizId ?: "",
                        config.targetOpenSessionId,
                        config.initPos,
                        config.fetchSessionResource,
                    )
                } else {
                    if (config.mainSession) {
                        createRemoteMainSessionVModel(
                            userInfo,
                            config.initPos,
                            config.fetchSessionResource
                        )
                    } else {
                        createMainSessionVModel(
                            userInfo,
                            config.fetchSessionResource
                        )
                    }
                }
                tInfo.success = true
                tInfo.tags["session_id"] = (sessionVModel as QcSessionViewModelImpl?)?.context?.sessionId
                tInfo.tags["cur_user_type"] = userInfo.userType.requestValue
                tInfo.tags["cur_user_id"] = userInfo.uuid
                tInfo.tags["data_user_id"] = sessionVModel?.getUserIdentity()?.uuid
                tInfo.tags["data_user_type"] =
                    sessionVModel?.getUserIdentity()?.userType?.requestValue
                val tracer = this@QcChatClientImpl.config.tracer
                if (tracer != null) {
                    val timeCost = Clock2.instance.currentTimeMillis() - start
                    tracer.log(
                        "QcSession",
                        "load last active session(${timeCost}ms) id=${sessionVModel?.context?.sessionId}"
                    )
                }
                FallbackDelegatingLogger.instance.log(
                    "profileBlock",
                    "load_last_session_data cost: ${Clock2.instance.currentTimeMillis() - profileStart}"
                )
                sessionVModel
            }
            // With sync the callback runs right away in the block's context; without it, the
            // result is sent to the main dispatcher first.
            if (sync) {
                callback.onResult(model)
            } else {
                scope.launch(Dispatchers.Main) {
                    callback.onResult(model)
                }
            }
        }
    }

    override fun getSessionState(): ChatConfig {
        return config
    }

    /**
     * Builds a view model for a known id without looking anything up, so SessionParams carries no
     * session object.
     */
    override fun updateSession(
        sessionId: String,
        config: SessionConfig,
        callback: SessionChannel.SessionSuccessCallback,
    ) {
        scope.launch {
            callback.onSuccess(buildNewSessionVModel(sessionId, config))
        }
    }

    /**
     * The session options of the Q&A client read as a session config: the user's own session is
     * the main one, and a session asked for by id opens that session of its biz.
     */
    private fun FetchOptions.toSessionConfig() = SessionConfig(
        mainSession = isUserSession(),
        targetOpenSessionId = sessionId?.value,
        targetOpenBizId = bizId,
    )

    /**
     * newSession is passed as the sync flag of closeSession, so it decides whether the callback is
     * called directly or sent to the main thread.
     */
    override fun restoreSession(options: FetchOptions, newSession: Boolean, callback: SessionBridge.SessionCallback) {
        closeSession(options.toSessionConfig(), newSession) { callback.onSession(it) }
    }

    override fun openSession(sessionId: String, options: FetchOptions, callback: SessionBridge.SessionConsumer) {
        updateSession(sessionId, options.toSessionConfig()) { callback.accept(it) }
    }

    override fun getStore(): ChatConfig = getSessionState()

    /**
     * The Session2 is passed to the Session overload of openSession.
     */
    override fun switchSession(session: Session2, options: FetchOptions, callback: SessionBridge.SessionConsumer) {
        openSession(session, options.toSessionConfig()) { callback.accept(it) }
    }

    private fun buildNewSessionVModel(sessionId: String, config: SessionConfig): QcSessionVModel {
        val userInfo = toUserInfoOrDefault(bizContext.config)
        // Only the mainSession flag sets the type; every other config gives a long-tail session.
        val sessionType = if (config.mainSession) {
            QcSessionType.MAIN_SESSION
        } else {
            QcSessionType.LONG_TAIL_SESSION
        }
        return QcSessionViewModelImpl(
            QaSessionContext(
                bizContext,
                userInfo,
                sessionId,
                sessionModelLazy,
                sessionType,
            ),
            SessionParams(
                session = null,
                targetPosition = config.initPos,
                fetchSessionResource = config.fetchSessionResource,
            )
        )
    }

    /**
     * Missing user data does not stop the build: a null uid becomes "", a null userType becomes
     * TOURISTS, and a null sessionType becomes LONG_TAIL_SESSION, with only an error logged.
     * shouldSync is false, so the given session object is used as it is.
     */
    fun createSessionViewModelFromSession(
        session: Session,
        config: SessionConfig,
    ): QcSessionVModel {
        if (session.uid == null || session.userType == null) {
            ErrorLogger.INSTANCE.onError("invalid session info", null)
        }

        return QcSessionViewModelImpl(
            QaSessionContext(
                bizContext,
                UserIdentity(session.uid ?: "", session.userType ?: QcUserType.TOURISTS),
                session.sessionId,
                sessionModelLazy,
                session.sessionType ?: QcSessionType.LONG_TAIL_SESSION
            ),
            SessionParams(
                session = session,
                targetPosition = config.initPos,
                shouldSync = false,
                fetchSessionResource = config.fetchSessionResource,
            )
        )
    }

    /**
     * Looks up or creates the manager keyed by the client's biz in the registry, so clients of the
     * same biz may share one manager.
     */
    private fun createDefaultSessionModel(channel: QcChatClientImpl): QcLoginChecker {
        return LoginRestrictionManagerRegistry.getOrCreateManager(channel.config.biz)
    }

    /**
     * Returns null when the log service opens no session for this biz, agent, channel and user;
     * closeSession then passes null to its callback. shouldSync comes from the service result.
     */
    private fun createMainSessionVModel(
        userInfo: UserIdentity,
        fetchSessionResource: Boolean,
    ): QcSessionVModel? {
        return QcServicesImpl.getLogService().openSession(
            config.biz.bizId,
            config.biz.agentId,
            config.channel,
            userInfo
        )?.let {
            QcSessionViewModelImpl(
                QaSessionContext(
                    bizContext,
                    userInfo,
                    it.sessionBean.sessionId,
                    sessionModelLazy,
                    QcSessionType.MAIN_SESSION
                ),
                SessionParams(
                    session = it.sessionBean,
                    shouldSync = it.shouldSync,
                    fetchSessionResource = fetchSessionResource,
                )
            )
        }
    }

    /**
     * A session found locally under SessionKey(bizId, sessionId) is used as is; otherwise a new
     * one is built from the id and user, so this never returns null. shouldSync is always true,
     * whichever of the two paths was taken.
     */
    private fun createLongTailSessionVModel(
        userInfo: UserIdentity,
        bizId: String,
        sessionId: String,
        initPos: SessionEntryPos?,
        fetchSessionResource: Boolean,
    ): QcSessionVModel {
        var sessionBean =
            QcServicesImpl.getLogService().getSession(SessionKey(bizId, sessionId))
        if (sessionBean == null) {
            sessionBean = ServiceHolder.getService().getLogService()
                .buildSession(sessionId, bizId, null, userInfo)
        }

        return QcSessionViewModelImpl(
            QaSessionContext(
                bizContext,
                userInfo,
                sessionBean.sessionId,
                sessionModelLazy,
                QcSessionType.LONG_TAIL_SESSION
            ),
            SessionParams(
                session = sessionBean,
                targetPosition = initPos,
                shouldSync = true,
                fetchSessionResource = fetchSessionResource,
            )
        )
    }

    /**
     * Unlike createMainSessionVModel, this treats the result of findSession as non-null and uses
     * its shouldSync flag, with initPos as the target position.
     */
    private fun createRemoteMainSessionVModel(
        userInfo: UserIdentity,
        initPos: SessionEntryPos?,
        fetchSessionResource: Boolean,
    ): QcSessionVModel {
        val sessionBean =
            QcServicesImpl.getLogService()
                .findSession(config.biz.bizId, config.biz.agentId, config.channel, userInfo)
        return QcSessionViewModelImpl(
            QaSessionContext(
                bizContext,
                userInfo,
                sessionBean.sessionBean.sessionId,
                sessionModelLazy,
                QcSessionType.MAIN_SESSION
            ),
            SessionParams(
                targetPosition = initPos,
                session = sessionBean.sessionBean,
                shouldSync = sessionBean.shouldSync,
                fetchSessionResource = fetchSessionResource,
            )
        )
    }
}
