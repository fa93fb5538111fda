/*
 * A FrameLayout that hosts a chat view built by ChatOpenHelper and forwards host lifecycle, tab,
 * key and card-message events to it. The child is created in a coroutine on MainScope, with
 * creations serialized by createMutex. It is reached in two ways: findViewById(viewId) for state
 * and activity calls, and the chatView object for entry, key, session and data calls. Each
 * lifecycle callback passes a numeric stage to handleWindowStateChange, and before onCreate's
 * coroutine finishes, both references are null.
 */
package com.bririlin.clouddrive.homepage.maintab

import android.app.Activity
import android.content.Context
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.alrivik.business.stat.StatHelper
import com.alrivik.feature.aichat.ChatOpenHelper
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.widget.DayNightListener
import progress.listener.ProgressListener
import logging.LogLevel2
import window.MainWindowInterface
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject
import stat.PageHost
import app.camera.contract.PageInfo
import messages.CardMessages
import design.DesignUnitUtils
import java.util.HashMap
import kotlin.coroutines.CoroutineContext

/**
 * AI Chat - Cloud Drive Main Tab, Chat View Container
 */
class CDHomePageChatTabView @JvmOverloads constructor(
    context: Context,
    val mainWindowInterface: MainWindowInterface,
    val windowManager: WindowManager2,
) : FrameLayout(context), DayNightListener, PageHost, PageInfo, ProgressListener {

    /**
     * Given to every created child, so getChatView finds the current one; onMessage removes the
     * old child before adding a new one, so only one view carries this id at a time.
     */
    private val viewId = View.generateViewId()
    private val tag = "CDHomePageChatTabView"
    /**
     * Launches use this context, so they run on Main.immediate in place of MainScope's default
     * main dispatcher, and their uncaught exceptions go to ScopeExceptionHandler.
     */
    private val coroutineContext = Dispatchers.Main.immediate + ScopeExceptionHandler(
        CoroutineExceptionHandler.Key, this
    )
    /**
     * Cancelled in onDestroy, after which any launch on it is cancelled at once.
     */
    private val coroutineScope = MainScope()
    /**
     * Held by onCreate and by the open-scheme branch of onMessage, so creations never interleave;
     * the session-switch and data-ready branches do not take it.
     */
    private val createMutex = Mutex()
    /**
     * The object returned by createChatViewModel; it stays null if createQwenTab returns null and
     * keeps the previous object until a later creation replaces it.
     */
    private var chatView: Any? = null

    /**
     * Handles exceptions in the scope of this view.
     */
    private class ScopeExceptionHandler(
        key: CoroutineExceptionHandler.Key, private val view: CDHomePageChatTabView,
    ) : CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {
        /**
         * Logs a warning and reports the throwable; the coroutine is not retried.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            LogLevel2.DEFAULT.w(view.tag, "onMessage open scope exception")
            logging.Logger2.report(view.tag, exception)
        }

    }

    /**
     * Requires context to be an Activity and mainWindowInterface a LifecycleOwner, or the casts
     * throw into the scope's handler; a null result from createQwenTab leaves the container
     * unchanged.
     */
    private suspend fun createAndBindChatView(scope: CoroutineScope, openParams: Any? = null) {
        ChatOpenHelper.createQwenTab(
            context as Activity,
            scope,
            mainWindowInterface as LifecycleOwner,
            openParams,
            windowManager
        )?.let { view ->
            view.id = viewId;
            // The child fills the container except for a 64 dp bottom margin.
            val leftAlignedParams =
                LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                ).apply {
                    setMargins(
                        0, 0, 0,
                        DesignUnitUtils.dpToPx(64)
                    )
                }
            addView(view, leftAlignedParams)

            // Set only after addView, so chatView is assigned once the view can be found by id.
            chatView = ChatOpenHelper.createChatViewModel(
                view, context as Activity,
                windowManager, mainWindowInterface as LifecycleOwner
            )
            (context as? Activity)?.window?.setSoftInputMode(
                WindowManager
                    .LayoutParams
                    .SOFT_INPUT_ADJUST_NOTHING
            )
            // Runs after the view is added, so handlerState finds it through getChatView.
            handlerState(aiLifeStage = 2, useProxy = true)
        }
    }

    /**
     * The view passed is whatever getChatView returns now, so calls made before creation finishes
     * pass null.
     */
    private fun handlerState(aiLifeStage: Byte, useProxy: Boolean? = false, useDispatchEvent: Boolean? = false) {
        ChatOpenHelper.handleWindowStateChange(
            getChatView(), null,
            aiLifeStage, useProxy, useDispatchEvent
        )
    }

    /**
     * Sends stage 17, with the proxy flag taken from isDataInjected.
     */
    fun onStartInner(isDataInjected: Boolean = false) {
        handlerState(17, useProxy = isDataInjected)
    }

    fun onAppForeground() {
        LogLevel2.DEFAULT.log(tag, "$tag onAppForeground")
        ChatOpenHelper.setChatViewActive(findViewById<View>(viewId), true)
        StatHelper.trackPageShow(this, false)
    }

    fun getChatView(): View? {
        return findViewById(viewId)
    }

    fun handleKeyEvent(keyCode: Int, event: KeyEvent): Boolean {
        return ChatOpenHelper.dispatchKeyEvent(chatView, keyCode, event)
    }

    /**
     * Calls onResume after stage 17, so a tab switch also requests the action upload and records a
     * page show.
     */
    fun onTabSwitchIn() {
        LogLevel2.DEFAULT.log(tag, "$tag onTabSwitchIn")
        ChatOpenHelper.setEntry(chatView, "chat_tab")
        handlerState(17, useProxy = true)
        onResume()
    }

    fun onTabSwitchOut() {
        LogLevel2.DEFAULT.log(tag, "$tag onTabSwitchOut")
        handlerState(19, useDispatchEvent = true)
    }

    /**
     * ev_ct is put first, so a key of the same name in the session params replaces it.
     */
    override fun getExtras(): MutableMap<String?, String?>? {
        val hashMap = HashMap<String?, String?>()
        hashMap.put("ev_ct", "clouddrive")
        hashMap.putAll(ChatOpenHelper.buildSessionParams())
        return hashMap
    }

    override fun getPageName(): String? {
        return "page_clouddrive_ai_chat"
    }

    override fun getSpm(): String? {
        return "a2s0k.ai_chat.0.0"
    }

    fun onAppBackground() {
        LogLevel2.DEFAULT.log(tag, "$tag onAppBackground")
        ChatOpenHelper.setChatViewActive(findViewById<View>(viewId), false)
    }

    override fun onCreate() {
        LogLevel2.DEFAULT.log(tag, "$tag onCreate")
        coroutineScope.launch(coroutineContext) {
            createMutex.withLock { createAndBindChatView(coroutineScope) }
        }
    }

    /**
     * The scope is cancelled before stage 18 is sent, so a pending creation cannot add a view
     * afterwards; the existing child is not removed here.
     */
    override fun onDestroy() {
        LogLevel2.DEFAULT.log(tag, "$tag onDestroy")
        coroutineScope.cancel()
        handlerState(18)
    }

    /**
     * Message types other than these three are ignored.
     */
    fun onMessage(messageType: Int, msg: Message) {
        if (messageType == CardMessages.CARD_OPEN_JSON_SCHEME) {
            // msg.obj is read now, so the coroutine uses the value present at call time.
            val payload = msg.obj
            coroutineScope.launch(coroutineContext) { createMutex.withLock {
                // Under the lock a second open waits for the first creation, then sends stage 18
                // to that view and removes it before building the new one with the payload.
                val existingChatView = getChatView()
                if (existingChatView != null) {
                    ChatOpenHelper.handleWindowStateChange(existingChatView, null, 18, false, false)
                    removeView(existingChatView)
                }
                createAndBindChatView(coroutineScope, payload)
            } }
        } else if (messageType == CardMessages.CARD_SWITCH_SESSION) {
            // optString returns an empty string when session_id is missing, so a non-JSONObject
            // obj or an absent id skips the switch.
            val data = msg.obj as? JSONObject
            val sessionId = data?.optString("session_id")
            if (!sessionId.isNullOrEmpty()) {
                // Not under createMutex, so this can reach a null or earlier chatView while a
                // creation is pending.
                coroutineScope.launch(coroutineContext) {
                    try {
                        ChatOpenHelper.switchSession(chatView, sessionId, data)
                        LogLevel2.DEFAULT.log(tag, "Switch to session: $sessionId")
                    } catch (e: Exception) {
                        LogLevel2.DEFAULT.e(tag, "Failed to switch session: $sessionId", e)
                    }
                }
            }
        } else if (messageType == CardMessages.CARD_ASSISTANT_DATA_READY) {
            val payload = msg.obj as? JSONObject
            if (payload != null) {
                coroutineScope.launch(coroutineContext) {
                    try {
                        ChatOpenHelper.onAssistantDataReady(chatView, payload)
                        // Missing keys are logged as empty strings.
                        val taskType = payload.optString("task_type")
                        val sessionId = payload.optString("session_id")
                        LogLevel2.DEFAULT.log(tag, "handleAssistantDataReady, task_type=$taskType, session_id=$sessionId")
                    } catch (e: Exception) {
                        LogLevel2.DEFAULT.e(tag, "handleAssistantDataReady failed", e)
                    }
                }
            }
        }
    }

    /**
     * The stages sent are 16 on pause, 17 on start, 19 on stop and 18 on destroy.
     */
    override fun onPause() {
        LogLevel2.DEFAULT.log(tag, "$tag onPause")
        handlerState(16)
    }

    override fun onFinished() {
        ChatOpenHelper.applyChatTheme(findViewById<View>(viewId))
    }

    /**
     * Does not send a stage, unlike the other lifecycle callbacks.
     */
    override fun onResume() {
        LogLevel2.DEFAULT.log(tag, "$tag onResume")
        ChatOpenHelper.requestActionUpload()
        StatHelper.trackPageShow(this, false)
    }

    override fun onStart() {
        LogLevel2.DEFAULT.log(tag, "$tag onStart")
        handlerState(17, useProxy = false)
    }

    override fun onStop() {
        LogLevel2.DEFAULT.log(tag, "$tag onStop")
        handlerState(19)
    }
}
