/*
 * Holds the inspiration suggestions for one chat window and exposes them to its view as a
 * read-only state flow. When it is constructed, it registers itself as a bridge-message listener
 * on the session store's current state. It unregisters when the window's lifecycle reaches
 * onDestroy. An "inspiration_set_data" message replaces the whole list, and
 * "inspiration_clear_data" empties it. contentFlow carries text picked from a row, which
 * ReplyListViewAdapter emits on click.
 */
package com.alrivik.chat.input.inspiration

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import chat.titlebar.PageView
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.web.BridgeMessage
import com.alrivik.chat.web.BridgeMessageListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import study.edit.view.CombinedView
import study.edit.view.HasView

class InspirationPresenter(
    val windowContext: ChatWindowContext
) : HasView, BridgeMessageListener {

    /**
     * MainScope runs its coroutines on the main dispatcher, and the adapter's click handlers
     * launch their emissions here.
     */
    val scope: CoroutineScope = MainScope()
    /**
     * With no replay or buffer, emit suspends until every current collector has taken the value,
     * and a value emitted while nobody collects is lost.
     */
    val contentFlow = MutableSharedFlow<String>()
    private var lastTime: Long = System.currentTimeMillis()
    /**
     * The view is created and bound to this presenter only on the first getView call.
     */
    private val viewLazy: Lazy<CombinedView> = lazy {
        ChatInspirationViewImpl(windowContext).apply {
            bind(this@InspirationPresenter)
        }
    }
    override fun getView(): PageView = viewLazy.value

    private val mutableItems = MutableStateFlow<List<InspirationItem>>(ArrayList())
    val items: StateFlow<List<InspirationItem>> = mutableItems.asStateFlow()

    init {
        windowContext.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                release()
            }
        })
        // Paired with removeListener in release, which runs when the window lifecycle is
        // destroyed.
        windowContext.sessionStore.currentState().addListener(this)
        initEvents()
    }

    private fun initEvents() {
        scope.launch {
        }
    }

    private fun inspirationTrigger(content: String) {
        scope.launch {
        }
    }

    private fun release() {
        windowContext.sessionStore.currentState().removeListener(this)
    }

    override fun handleMessage(bridgeMessage: BridgeMessage) {
        if (bridgeMessage.name == "inspiration_set_data") {
            val data = bridgeMessage.data
            if (data != null) {

                // A missing or non-array field returns early and keeps the current list; for
                // example, [{"text":"Hi"}, 5] yields one item with text "Hi" and action "",
                // because non-objects are skipped and optString gives "" for missing keys.
                val array = data.optJSONArray("inspiration_data") ?: return
                val list = ArrayList<InspirationItem>()
                val length = array.length()
                for (i in 0 until length) {
                    val element = array.optJSONObject(i) ?: continue
                    InspirationItem().apply {
                        setText(element.optString("text"))
                        setAction(element.optString("action"))
                        list.add(this)
                    }
                }
                mutableItems.value = list
            }
        } else if (bridgeMessage.name == "inspiration_clear_data") {
            mutableItems.value = ArrayList()
        }
    }
}
