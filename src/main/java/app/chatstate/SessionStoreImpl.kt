package app.chatstate

import com.alrivik.chat.web.MessageBridge
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The chat window's state host: it keeps the current state (the page's message bridge), passes
 * each applied action to its event listeners, and answers what parameters an action of a chat bar
 * takes by asking the resolvers bound to that bar, newest first.
 */
class SessionStoreImpl : ChatStateHost {

    @Volatile
    private var state: MessageBridge = MessageBridge(0, null, null)

    private val resolvers = ConcurrentHashMap<ChatBarId, CopyOnWriteArrayList<ActionResolver>>()
    private val listeners = CopyOnWriteArrayList<ChatEventListener>()

    override fun currentState(): MessageBridge = state

    override fun setCurrentState(data: MessageBridge) {
        state = data
    }

    /** Tells every event listener about [action], in the order they were added. */
    override fun applyState(action: ChatAction) {
        listeners.forEach { it.onEvent(action) }
    }

    fun addEventListener(listener: ChatEventListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeEventListener(listener: ChatEventListener) {
        listeners.remove(listener)
    }

    override fun bindAction(id: ChatBarId, actionResolver: ActionResolver) {
        val list = resolvers.getOrPut(id) { CopyOnWriteArrayList() }
        if (!list.contains(actionResolver)) {
            list.add(actionResolver)
        }
    }

    override fun unbindAction(id: ChatBarId, actionResolver: ActionResolver) {
        resolvers[id]?.remove(actionResolver)
    }

    /** The parameters from the newest resolver of [id] that has any for [state]; null when none has. */
    override fun resolveAction(state: ChatState, id: ChatBarId): ParamsHolder? {
        val list = resolvers[id] ?: return null
        for (i in list.indices.reversed()) {
            val params = list.getOrNull(i)?.resolve(state)
            if (params != null) {
                return params
            }
        }
        return null
    }
}
