/*
 * Groups stateless helpers that let a host embed the native chat view as a tab and drive it
 * afterwards. createQwenTab builds the view inside a coroutine scope, createChatViewModel then
 * binds a view model to it, and the theme, input, key, window-state and session helpers act on
 * that pair. Callers hold only View and Any? handles, and these helpers cast them to ChatView or
 * ChatViewVModel. When the cast fails they do nothing or return null or false. switchSession,
 * onAssistantDataReady, pushResourceReadyPending and requestActionUpload catch exceptions and log
 * them instead of throwing.
 */
package com.alrivik.feature.aichat

import android.app.Activity
import android.net.Uri
import android.os.Build
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.LifecycleOwner
import cdhost.CdHostProvider
import chat.bridge.ChatConfigHolder
import chat.bridge.ChatOpenParams
import chat.bridge.ChatStateStore
import chat.bridge.ToggleListener
import com.uc.base.net.unet.quick.Http
import com.alrivik.chat.config.BizType
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.services.ChatResourceReadyBannerManager
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.services.PendingBannerStore
import com.alrivik.chat_native.window.ChatView
import com.alrivik.chat_native.window.ChatViewStyle
import com.alrivik.chat_native.window.ChatViewVModel
import com.alrivik.chat_native.window.ChatWindowControl
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.readingcenter.NovelAudioPlayingChecker
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager
import kotlinx.coroutines.CoroutineScope
import app.log.FallbackDelegatingLogger
import org.json.JSONObject
import fv2.PreferenceStore
import session.SessionStateStore

object ChatOpenHelper {

    // ═══════════════════════════ 2. UI Creation ═══════════════════════════

    suspend fun createQwenTab(
        activity: Activity,
        scope: CoroutineScope,
        lifecycleOwner: LifecycleOwner,
        openParams: Any?,
        windowManager: WindowManager2,
    ): View? {
        // Missing input, or input that is not ChatOpenParams, falls back to params for the default
        // biz and scene. entryName is overwritten either way, so any value the caller set is
        // replaced.
        val params = openParams as? ChatOpenParams
            ?: ChatOpenParams(BizType.DEFAULT.bizId, BizType.DEFAULT.sceneId)
        params.entryName = "chat_tab"
        val config = ChatStateStore().apply {
            isEnabled = true
            isEnabled = false
            addListener(ToggleListener::class.java, NovelAudioPlayingChecker())
        }
        // Every call installs the global chat config and runs the chat initializer before the
        // context is built.
        ChatConfigHolder.init(config)
        AiChatInitializer.initialize()
        // If the context cannot be created, the method returns a null view instead of throwing.
        val chatContext = ChatContext.createInScope(
            scope,
            activity,
            params,
            true, true, "MSG_OPEN_CHAT_WINDOW"
        ) ?: return null
        
        return ChatView(0, chatContext, activity, activity, lifecycleOwner, windowManager)
    }

    // ═══════════════════════════ 4. ChatView Control ═══════════════════════════

    fun isChatViewOpen(windowManager: WindowManager2): Boolean {
        // The chat view counts as open only when the host's window token lookup for this manager
        // returns a ChatView. A missing host or helper gives false.
        return CdHostProvider.getHost()?.getCDHelper()?.obtainWindowToken(windowManager, true, false) is ChatView
    }

    fun createChatViewModel(
        view: View,
        activity: Activity,
        windowManager: WindowManager2,
        pelteZaOwner: LifecycleOwner,
    ): Any? {
        // Views that are not a ChatView get no model, and the caller receives null.
        if (view !is ChatView) return null
        // The trailing lambda lets the model ask later whether the chat view is still open. Each
        // call runs the token lookup again rather than using a stored result.
        val vm = ChatViewVModel(
            view.getChatContext(),
            activity,
            ChatWindowControl(windowManager),
            pelteZaOwner
        ) { isChatViewOpen(windowManager) }
        // The home-tab style is set on the model before the model is handed to initViews.
        vm.setViewStyle(ChatViewStyle.HOME_TAB)
        view.initViews(vm)
        return vm
    }

    fun setEntry(vm: Any?, entry: String) {
        (vm as? ChatViewVModel)?.context?.setEntry(entry)
    }

    fun switchSession(vm: Any?, sessionId: String, rawData: JSONObject?) {
        try {
            val model = vm as? ChatViewVModel
            // The entry becomes file_chat unless rawData's entry is ai_chat_addfile. A null
            // rawData gives a null entry, so file_chat is set in that case too.
            if ("ai_chat_addfile" != rawData?.optString("entry")) {
                setEntry(model, "file_chat")
            }
            // With a null or wrong-typed vm nothing switches, yet the success line below is still
            // logged.
            model?.getContentViewModel()?.switchChatSession(sessionId, rawData)
            FallbackDelegatingLogger.log("ChatOpenHelper", "Switch to session: $sessionId")
        } catch (e: Exception) {
            FallbackDelegatingLogger.error("ChatOpenHelper", "Failed to switch session: $sessionId", e)
        }
    }

    fun updateSessionState(sessionId: String, enabled: Boolean) {
        SessionStateStore.setSessionId(sessionId)
        SessionStateStore.setEnabled(enabled)
    }

    fun applyChatTheme(view: View?) {
        if (view is ChatView) {
            // A day theme maps to DAY; any other theme maps to NIGHT.
            view.applyTheme(if (ResourceUtil.isDayTheme()) ThemeType.DAY else ThemeType.NIGHT)
        }
    }

    fun setChatViewActive(view: View?, active: Boolean) {
        if (view is ChatView) {
            // Only input is toggled; nothing else on the view changes.
            view.setInputEnabled(active)
        }
    }

    fun handleWindowStateChange(view: View?, window: AbsWindow?, state: Byte, pushed: Boolean?, animated: Boolean?) {
        if (view is ChatView) {
            view.handleWindowStateChange(window, state, pushed, animated)
        }
    }

    fun dispatchKeyEvent(vm: Any?, keyCode: Int, event: KeyEvent): Boolean {
        // Returns false, meaning the key is unhandled, when vm is not a ChatViewVModel or the
        // model returns null.
        return (vm as? ChatViewVModel)?.handleKeyEvent(keyCode, event) ?: false
    }

    // ═══════════════════════════ 5. Message ═══════════════════════════

    fun onAssistantDataReady(vModel: Any?, args: JSONObject) {
        // Pushed cloud-drive data goes to the content model. A wrong-typed model skips the push,
        // but args are still logged.
        try {
            (vModel as? ChatViewVModel)?.getContentViewModel()?.onCloudDrivePush(args)
            FallbackDelegatingLogger.log("ChatOpenHelper", "onAssistantDataReady: $args")
        } catch (e: Exception) {
            FallbackDelegatingLogger.error("ChatOpenHelper", "onAssistantDataReady failed", e)
        }
    }

    fun pushResourceReadyPending(sessionId: String, docId: String?, resourceCount: Int) {
        try {
            // The pending item is only enqueued here. Errors from the store are logged, not
            // thrown.
            PendingBannerStore.enqueue(
                ChatResourceReadyBannerManager.PendingItem(sessionId, docId, resourceCount)
            )
        } catch (e: Exception) {
            FallbackDelegatingLogger.error("ChatOpenHelper", "pushResourceReadyPending failed sessionId=$sessionId", e)
        }
    }

    fun requestActionUpload() {
        // The whole request runs inside the posted task, so its exceptions are caught and logged
        // there and never reach the caller.
        ThreadManager.post(1) {
            try {
                val safeUrl = CloudDriveHelper.signUrl(
                    CloudDriveHelper.getEnv().albumApiHost +
                            "/api/action/upload?uc_param_str=dtmtutpcsnnnvebipfdnprfrmi"
                )
                // The encoded device model is appended with & because the URL already had a query
                // string before signing.
                val finalUrl = "$safeUrl&device_model=${Uri.encode(Build.MODEL)}"
                val dataJson = JSONObject().apply {
                    put("action", "QK_CLOUDDRIVE_CHAT_INDEX")
                    put("scene_entry", "chat_tab")
                }
                val requestBody = JSONObject().apply { put("data", dataJson) }
                FallbackDelegatingLogger.log("ChatOpenHelper", "requestActionUpload request body = $requestBody")
                val ts = System.currentTimeMillis()
                val bytes = requestBody.toString().toByteArray(Charsets.UTF_8)
                val builder = Http.post(finalUrl, bytes)
                builder.contentType("application/json; charset=utf-8")
                // The auth headers are added after the content type and receive the same
                // millisecond timestamp, as a string.
                CloudDriveHelper.addAuthHeaders(builder, ts.toString())
                val responseStr = CloudDriveHelper.readResponseBody(builder.execute())
                FallbackDelegatingLogger.log("ChatOpenHelper", "requestActionUpload response = $responseStr")
                // The response is only parsed and logged. code defaults to -1 when absent, and
                // non-JSON text throws into the catch below.
                val json = JSONObject(responseStr)
                val code = json.optInt("code", -1)
                val msg = json.optString("msg")
                FallbackDelegatingLogger.log("ChatOpenHelper", "requestActionUpload response code = $code, msg = $msg")
            } catch (e: Exception) {
                FallbackDelegatingLogger.error("ChatOpenHelper", "requestActionUpload error：", e)
            }
        }
    }

    /**
     * All values are "0" or "1" strings. is_new_session is always "0", the deep-search preference
     * defaults to off and the my-drive preference defaults to on. With nothing stored, the map is
     * is_thinking=0 and is_my_drive=1.
     */
    fun buildSessionParams(): Map<String, String> = mapOf(
        "is_new_session" to "0",
        "is_thinking" to if (PreferenceStore.getBoolean("key_deep_search_selected", false)) "1" else "0",
        "is_my_drive" to if (PreferenceStore.getBoolean("key_cloud_alvania_selected", true)) "1" else "0"
    )


}
