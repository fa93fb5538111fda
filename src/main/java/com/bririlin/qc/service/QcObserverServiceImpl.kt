/*
 * Turns update callbacks and account login and logout into typed SessionEvent values and hands
 * each to the listeners that asked for that kind of event. Every callback launches a coroutine
 * that sends its event into one channel. A single consumer coroutine, started in init, drains that
 * channel and calls the session, QA or request listener set that matches the event. Listeners join
 * and leave through the add and remove methods at any time, and each event goes to whoever is
 * registered when the consumer reaches it.
 */
package com.bririlin.qc.service

import app.account2.AccountServiceImpl as AccountHolder
import app.base.BaseService
import com.bririlin.qc.api.QcObserver
import com.bririlin.qc.api.QcObserver.QaListener
import com.bririlin.qc.api.QcObserver.RequestListener2
import com.bririlin.qc.api.QcObserver.SessionListener
import com.bririlin.qc.api.QcUpdateService
import com.bririlin.qc.api.QcUpdateService.QADeleteScene
import com.bririlin.qc.api.QcUpdateService.QAInsertScene
import com.bririlin.qc.api.QcUpdateService.QAUpdateScene
import com.bririlin.qc.api.QcUpdateService.SessionUpdateScene
import com.bririlin.qc.api.QcUpdateService.SessionUpdateTag
import app.qa.BizKey
import app.qa.CardService
import app.chat.model.DownloadService
import app.qa.SessionInfo
import app.chat.model.SessionKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArraySet
import chat.ChatMessage

class QcObserverServiceImpl : BaseService(), QcObserver, QcUpdateService, CardService, DownloadService {

    /** The DownloadService form of [setCollapsed], as QcGlobal keeps this service. */
    override fun updateState(qcSendKey: QcSendKey, active: Boolean) = setCollapsed(qcSendKey, active)

    /** The DownloadService form of [removeItem], as QcGlobal keeps this service. */
    override fun removeState(qcSendKey: QcSendKey) = removeItem(qcSendKey)

    /**
     * Main.immediate runs a launched block at once when the caller is already on the main thread,
     * so a send from main starts without a dispatch hop. SupervisorJob keeps one failed child from
     * cancelling the other coroutines in this scope.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    /**
     * With no capacity given, this is a rendezvous channel: each send suspends until the consumer
     * receives it, and waiting senders are served first in, first out, so events leave in the
     * order their sends began.
     */
    private val events = Channel<SessionEvent>()
    /**
     * CopyOnWriteArraySet calls listeners in registration order, keeps a listener registered twice
     * only once, and iterates over a snapshot, so a listener may register or unregister while an
     * event is delivered.
     */
    private val sessionListeners = CopyOnWriteArraySet<SessionListener>()
    /**
     * Same set rules as sessionListeners: registration order, no duplicates, snapshot iteration.
     */
    private val qaListeners = CopyOnWriteArraySet<QaListener>()
    private val requestListeners = CopyOnWriteArraySet<RequestListener2>()

    init {
        // Registers for the onLogin and onLogout callbacks below.
        AccountHolder.addListener(this)
        // Only consumer of events: it handles one event at a time, so every listener finishes with
        // one event before the next event is delivered to anyone.
        scope.launch {
            // 保证时序
            for (event in events) {
                when (event) {
                    is SessionEvent.SessionRefresh -> {
                        sessionListeners.forEach {
                            it.onSessionRefresh(event.action)
                        }
                    }

                    is SessionEvent.SessionUpdate -> {
                        sessionListeners.forEach {
                            it.onSessionUpdate(event.action, event.biz, event.sessions)
                        }
                    }

                    is SessionEvent.SessionDelete -> {
                        sessionListeners.forEach {
                            it.onSessionDelete(
                                event.action,
                                event.biz,
                                event.session
                            )
                        }
                    }

                    is SessionEvent.QADataUpdate -> {
                        qaListeners.forEach {
                            // Checked for each listener, but the result is the same every time:
                            // when shouldNotify is false, no QA listener hears this update. The
                            // insert and delete branches have no such check.
                            if (event.scene.shouldNotify()) {
                                it.onQADataChange(event.scene, event.sessionKey.sessionId, event.qas)
                            }
                        }
                    }

                    is SessionEvent.QARequestStart -> {
                        requestListeners.forEach {
                            it.onQARequestStart(event.sessionId, event.reqId)
                        }
                    }

                    is SessionEvent.QARequestComplete -> {
                        requestListeners.forEach {
                            it.onQARequestComplete(event.sessionId, event.reqId, event.success)
                        }
                    }

                    is SessionEvent.QADataInsert -> {
                        qaListeners.forEach {
                            it.onQADataInsert(
                                event.sessionKey.sessionId,
                                event.qa
                            )
                        }
                    }

                    is SessionEvent.QADataDelete -> {
                        qaListeners.forEach {
                            it.onQADataDelete(
                                event.sessionKey.sessionId,
                                event.ids
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onSessionsUpdated(
        scene: SessionUpdateScene,
        biz: BizKey,
        sessions: List<SessionInfo>
    ) {
        scope.launch {
            // launch returns at once, so the caller never waits for listeners to run.
            events.send(SessionEvent.SessionUpdate(scene, biz, sessions))
        }
    }

    override fun onUpdateSceneChanged(update: SessionUpdateScene) {
        scope.launch {
            events.send(SessionEvent.SessionRefresh(update))
        }
    }

    override fun addQaListener(listener: QaListener) {
        qaListeners.add(listener)
    }

    override fun setCollapsed(sendKey: QcSendKey, success: Boolean) {
        scope.launch {
            // Delivers the request's outcome, for example sessionId "s1", reqId 7 and success
            // false reach every request listener as onQARequestComplete("s1", 7, false).
            events.send(SessionEvent.QARequestComplete(sendKey.sessionId, sendKey.reqId, success))
        }
    }

    override fun onQAUpdated(
        scene: QAUpdateScene,
        biz: BizKey,
        sessionKey: SessionKey,
        qas: List<ChatMessage>
    ) {
        scope.launch {
            // The biz argument is dropped; QA listeners receive only the scene, the session id and
            // the messages.
            events.send(SessionEvent.QADataUpdate(scene, sessionKey, qas))
        }
    }

    override fun onLogin() {
        scope.launch {
            // Same event as onLogout, so session listeners see a UserChange refresh and cannot
            // tell login from logout.
            events.send(SessionEvent.SessionRefresh(SessionUpdateScene(SessionUpdateTag.UserChange)))
        }
    }

    override fun onLogout() {
        scope.launch {
            events.send(SessionEvent.SessionRefresh(SessionUpdateScene(SessionUpdateTag.UserChange)))
        }
    }

    override fun onQADeleted(
        scene: QADeleteScene,
        biz: BizKey,
        sessionKey: SessionKey,
        qas: List<String>
    ) {
        scope.launch {
            // Listeners get only the session id and the deleted message ids; the scene is carried
            // in the event but not passed on.
            events.send(SessionEvent.QADataDelete(scene, sessionKey, qas))
        }
    }

    override fun onSessionUpdated(
        scene: SessionUpdateScene,
        biz: BizKey,
        session: List<SessionKey>
    ) {
        scope.launch {
            // Reduces each SessionKey to its sessionId, so session listeners get the session ids
            // only, delivered through onSessionDelete.
            events.send(SessionEvent.SessionDelete(scene, biz, session.map { it.sessionId }))
        }
    }

    override fun addSessionListener(listener: SessionListener) {
        // Adding a listener already in the set does nothing, so it is still called once per event.
        sessionListeners.add(listener)
    }

    override fun removeSessionListener(listener: SessionListener) {
        sessionListeners.remove(listener)
    }

    override fun addRequestListener(listener: RequestListener2) {
        requestListeners.add(listener)
    }

    override fun removeQaListener(listener: QaListener) {
        qaListeners.remove(listener)
    }

    override fun removeRequestListener(listener: RequestListener2) {
        requestListeners.remove(listener)
    }

    override fun onQAInserted(
        scene: QAInsertScene,
        biz: BizKey,
        sessionKey: SessionKey,
        qa: ChatMessage
    ) {
        scope.launch {
            // The scene and biz stop here; QA listeners receive only the session id and the
            // inserted message.
            events.send(SessionEvent.QADataInsert(scene, sessionKey, qa))
        }
    }

    override fun removeItem(sendKey: QcSendKey) {
        scope.launch {
            // Despite the name, this announces a request starting: request listeners get
            // onQARequestStart with the key's sessionId and reqId.
            events.send(SessionEvent.QARequestStart(sendKey.sessionId, sendKey.reqId))
        }
    }
}
