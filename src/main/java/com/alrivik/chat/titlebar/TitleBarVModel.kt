/*
 * Holds the chat window's title bar state and links it to the web page over the message bridge.
 * Bridge messages arrive in onBridgeMessage and rewrite the TitleBarState held in a StateFlow.
 * User actions arrive in handleAction, which mostly send a "topbar_function_trigger" event back to
 * the page and report stats. The view model registers itself on the bridge when built and
 * unregisters when the lifecycle owner is destroyed. Events given to sendEvent go through a shared
 * flow to a collector in the same scope, which calls handleEvent.
 */
package com.alrivik.chat.titlebar

import app.ui.AiTrackProcessor
import app.agent.TtsSettingQuirk
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.web.BridgeEvent
import com.alrivik.chat.web.BridgeJsonUtil
import com.alrivik.chat.web.BridgeMessage
import com.alrivik.chat.web.BridgeMessageListener
import com.alrivik.chat.web.MessageBridge
import com.alrivik.chat.window.WindowControl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

class TitleBarVModel(
    lifecycleOwner: LifecycleOwner,
    private val chatContext: ChatWindowContext,
    private val coroutineScope: CoroutineScope,
    private val messageBridge: MessageBridge,
    private val windowControl: WindowControl
) : BridgeMessageListener {

    /**
     * Has no replay, so an event reaches only the collector launched in init.
     */
    private val eventFlow = MutableSharedFlow<TitleBarEvent>()
    val sharedEventFlow = eventFlow.asSharedFlow()

    private val itemRegistry = TitleBarItemRegistry()

    /**
     * Computed once at construction: true only when the TTS config is enabled and applyTtsSettings
     * also returns true. It seeds the state and decides whether the init stat is reported.
     */
    private val ttsInitiallyActive = chatContext.agentConfig.getTtsConfig().enable &&
            TtsSettingQuirk.applyTtsSettings(chatContext.biz, chatContext.agentManager.cacheStore)

    private val mutableState = MutableStateFlow(
        TitleBarState(ttsActive = ttsInitiallyActive)
    )
    val state = mutableState.asStateFlow()

    /**
     * Only SELECT takes the given title. For any other mode the current title is kept, so
     * setMode(DEFAULT, "x") leaves the title as it was.
     */
    fun setMode(mode: TitleBarMode, title: String? = null) {
        if (mode == TitleBarMode.SELECT) {
            mutableState.value = mutableState.value.copy(mode = mode, title = title)
        } else {
            mutableState.value = mutableState.value.copy(mode = mode)
        }
    }

    init {
        // Paired with the unregister in onDestroyed, through the lifecycle observer below, so the
        // bridge stops calling this object once its owner is destroyed.
        messageBridge.register(this)
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                onDestroyed()
            }

        })
        if (ttsInitiallyActive) {
            TitleBarStats.reportTtsInit(chatContext)
        }
        // Runs for the life of coroutineScope and passes each emitted event to handleEvent.
        coroutineScope.launch {
            eventFlow.collect {
                handleEvent(it)
            }
        }
    }

    private fun handleEvent(event: TitleBarEvent) {
        // Only TtsInitEvent has an effect; every other event is ignored.
        if (event == TitleBarEvent.TtsInitEvent) {
            TitleBarStats.reportTtsInit(chatContext)
        }
    }

    private fun onDestroyed() {
        messageBridge.unregister(this)
    }

    /**
     * Replaces the whole state. Callers build it by copying state.value and changing one field.
     */
    private fun updateState(state: TitleBarState) {
        mutableState.value = state
    }

    override fun onBridgeMessage(message: BridgeMessage) {
        when (message.type) {
            "topbar_set_functional_area" -> {
                // Keeps only the functions the registry knows, in array order, and drops unknown
                // names. An empty text falls back to the item's defaultText, so
                // {"function":"x","text":""} with x registered yields x showing its defaultText. A
                // missing function_list still replaces the menu with an empty list.
                val items = mutableListOf<MenuItem2>()
                message.data?.optJSONArray("function_list")?.let { list ->
                    for (i in 0 until list.length()) {
                        list.optJSONObject(i)?.let { jsonObject ->
                            val function = jsonObject.optString("function")
                            val text = jsonObject.optString("text")
                            itemRegistry.findItem(function)?.let { item ->
                                items.add(item.copy(text = text.ifEmpty { item.defaultText }))
                            }
                        }
                    }
                }
                updateState(state.value.copy(
                    menuUiConfig = TitleBarFunctionList(
                        menuItemIcons = items
                    )
                ))
            }
            "topbar_functional_update" -> {
                // Only the "tts" function type is handled. If is_active is missing, the return
                // exits onBridgeMessage and leaves the state unchanged.
                message.data?.let { json ->
                    val type = BridgeJsonUtil.getString(json, "function_type")
                    if (type == "tts") {
                        val show = BridgeJsonUtil.getBoolean(json, "is_active") ?: return
                        updateState(state.value.copy(ttsActive = show))
                    }
                }
            }
            "topbar_mode_change" -> {
                message.data?.let { json ->
                    val mode = BridgeJsonUtil.getString(json, "mode") ?: return
                    // The mode string is matched against each entry's typeString, and an unknown
                    // mode is ignored. SELECT takes its title from the nested data.text, which
                    // becomes null if absent. Any other matched mode is stored as DEFAULT rather
                    // than the matched value, and the title is left as it was.
                    TitleBarMode.entries.firstOrNull {
                        it.typeString == mode
                    }?.let { topMode ->
                        val text = json.optJSONObject("data")?.let {
                            BridgeJsonUtil.getString(it, "text")
                        }
                        if (topMode == TitleBarMode.SELECT) {
                            updateState(state.value.copy(mode = topMode, title = text))
                        } else {
                            updateState(state.value.copy(mode = TitleBarMode.DEFAULT))
                        }
                    }
                }
            }
            "custom_title_data_change" -> {
                message.data?.let { json ->
                    val hide = BridgeJsonUtil.getBoolean(json, "hide") ?: return
                    // The hide flag is applied only when a titleContentConfig already exists.
                    // Otherwise the message changes nothing.
                    state.value.titleContentConfig?.let { config ->
                        updateState(state.value.copy(titleContentConfig = config.copy(hide = hide)))
                    }
                }
            }
        }
    }

    /**
     * Exposes the same scope the constructor received.
     */
    val scope: CoroutineScope
        get() = coroutineScope

    fun handleAction(action: TitleBarAction) {
        when (action) {
            is TitleBarAction.MenuOpenEvent -> {
                // Each action below notifies the page through a "topbar_function_trigger" event
                // whose function_type names the control.
                messageBridge.send(BridgeEvent("topbar_function_trigger", JSONObject().apply {
                    put("function_type", "menu")
                }))
                TitleBarStats.reportMenuClick(chatContext)
            }

            is TitleBarAction.MenuItemSelectedEvent -> {
                // Forwards the selected item's own type string.
                messageBridge.send(BridgeEvent("topbar_function_trigger", JSONObject().apply {
                    put("function_type", action.item.type)
                }))
            }

            is TitleBarAction.ButtonClickEvent -> {
                // Reports the back click and the close before closing the window immediately.
                TitleBarStats.reportBackClick(chatContext)
                TitleBarStats.reportClose(chatContext)
                windowControl.close(immediate = true)
            }

            is TitleBarAction.TtsToggleEvent -> {
                // The order is: update the state, store the choice as "true" or "false" under
                // agent_tts_enable, then tell the page using 1 or 0. For example, enabled=false
                // gives ttsActive false, stores "false" and sends enable 0.
                updateState(state.value.copy(ttsActive = action.enabled))
                chatContext.agentManager.cacheStore
                    .putUserString("agent_tts_enable", action.enabled.toString())

                val enable = if (action.enabled) 1 else 0
                messageBridge.send(
                    BridgeEvent(
                        "topbar_function_trigger", JSONObject().apply {
                            put("function_type", "tts")
                            put("enable", enable)
                        }
                    )
                )
                TitleBarStats.reportTtsToggle(chatContext, action.enabled)
            }

            is TitleBarAction.CustomTitleDataEvent -> {
                updateState(state.value.copy(titleContentConfig = action.config))
            }

            TitleBarAction.TrackClickEvent -> {
                // Passes this view model along with the current page URL and business id.
                AiTrackProcessor.track(
                    chatContext.webState.getPageUrl(),
                    chatContext.biz.getBizId(),
                    this
                )
            }

            TitleBarAction.TitleClickEvent -> {
                messageBridge.send(BridgeEvent("topbar_function_trigger", JSONObject().apply {
                    put("function_type", "avatar")
                }))
                TitleBarStats.reportAvatarClick(chatContext)
            }

            TitleBarAction.AgentCenterClickEvent -> {
                messageBridge.send(BridgeEvent("topbar_function_trigger", JSONObject().apply {
                    put("function_type", "agent_center")
                }))
            }

            TitleBarAction.HistoryClickEvent -> {
                messageBridge.send(BridgeEvent("topbar_function_trigger", JSONObject().apply {
                    put("function_type", "history")
                }))
            }

            // Resets to DEFAULT through setMode, so the title is kept.
            TitleBarAction.Set -> setMode(TitleBarMode.DEFAULT)

            // Both actions send the same "new_chat" trigger.
            TitleBarAction.NewSessionClickEvent, TitleBarAction.NewChatClick -> {
                messageBridge.send(BridgeEvent("topbar_function_trigger", JSONObject().apply {
                    put("function_type", "new_chat")
                }))
            }

            TitleBarAction.ProfileClickEvent -> {
                messageBridge.send(BridgeEvent("topbar_function_trigger", JSONObject().apply {
                    put("function_type", "profile")
                }))
            }

            TitleBarAction.TranslationHistoryClickEvent -> {
                messageBridge.send(BridgeEvent("topbar_function_trigger", JSONObject().apply {
                    put("function_type", "translation_history")
                }))
            }

            TitleBarAction.TranslationNewSessionClickEvent -> {
                messageBridge.send(BridgeEvent("topbar_function_trigger", JSONObject().apply {
                    put("function_type", "translation_new_chat")
                }))
            }
        }
    }

    /**
     * Launches one coroutine per event and returns its Job. The emit happens in that coroutine, so
     * the caller does not suspend.
     */
    fun sendEvent(event: TitleBarEvent) = coroutineScope.launch {
        eventFlow.emit(event)
    }
}
