package com.bririlin.kmp_ai_studio.image_editor.context

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The editor's event and state hub. Payloads are sent under string keys (see [ContextKeys]) to
 * the [ActionListener]s observing the same key; [put] also keeps the payload as the key's current
 * value, readable with [get]. The last payload of every key is remembered, so a sticky listener
 * gets it as soon as it is registered.
 *
 * A key may be any object; it is routed by its string form.
 */
open class EditorContextStore {

    private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<ActionListener>>()
    private val values = ConcurrentHashMap<String, Any>()
    private val lastPayloads = ConcurrentHashMap<String, Any>()
    private val sentKeys = ConcurrentHashMap.newKeySet<String>()

    private fun name(key: Any): String = key.toString()

    /** Adds [listener] to [key]; a sticky listener at once gets the last payload of that key. */
    open fun observe(key: Any, listener: ActionListener) {
        val k = name(key)
        val list = listeners.getOrPut(k) { CopyOnWriteArrayList() }
        if (!list.contains(listener)) {
            list.add(listener)
        }
        if (listener.isSticky && sentKeys.contains(k)) {
            listener.onAction(k, lastPayloads[k])
        }
    }

    /** Adds [listener] to each of [keys]. */
    open fun observeKeys(listener: ActionListener, keys: List<Any>) {
        keys.forEach { observe(it, listener) }
    }

    open fun unobserve(key: Any, listener: ActionListener) {
        val k = name(key)
        listeners[k]?.remove(listener)
    }

    /** Sends [payload] under [key] to every listener of that key, in the order they were added. */
    open fun send(key: Any, payload: Any? = null) {
        val k = name(key)
        sentKeys.add(k)
        if (payload != null) lastPayloads[k] = payload else lastPayloads.remove(k)
        listeners[k]?.forEach { it.onAction(k, payload) }
    }

    /** Stores [value] as the current value of [key] and sends it to the key's listeners. */
    open fun put(key: Any, value: Any?) {
        val k = name(key)
        if (value != null) values[k] = value else values.remove(k)
        send(k, value)
    }

    /** The current value of [key], as last stored with [put]. */
    open fun get(key: Any): Any? = values[name(key)]

    fun register(key: Any, listener: ActionListener) = observe(key, listener)

    fun registerAll(listener: ActionListener, keys: List<Any>) = observeKeys(listener, keys)

    fun subscribe(key: Any, listener: ActionListener) = observe(key, listener)

    fun addListener(key: Any, listener: ActionListener) = observe(key, listener)

    fun unregister(key: Any, listener: ActionListener) = unobserve(key, listener)

    fun unsubscribe(key: Any, listener: ActionListener) = unobserve(key, listener)

    fun removeListener(key: Any, listener: ActionListener) = unobserve(key, listener)

    fun dispatch(key: Any, payload: Any? = null) = send(key, payload)

    fun publish(key: Any, payload: Any? = null) = send(key, payload)

    fun post(key: Any, payload: Any? = null) = send(key, payload)

    fun sendEvent(key: Any, payload: Any? = null) = send(key, payload)

    fun dispatchEvent(key: Any) = send(key, null)

    fun dispatchEventWithData(key: Any, payload: Any?) = send(key, payload)

    /** Sends [key] with no payload. */
    fun signal(key: Any) = send(key, null)

    fun setValue(key: Any, value: Any?) = put(key, value)

    fun update(key: Any, value: Any?) = put(key, value)

    fun putData(key: Any, value: Any?) = put(key, value)

    /** Forgets the value and the last payload of [key]; its listeners stay. */
    open fun reset(key: Any) {
        val k = name(key)
        values.remove(k)
        lastPayloads.remove(k)
        sentKeys.remove(k)
    }

    /** Drops every listener and value. */
    open fun clear() {
        listeners.clear()
        values.clear()
        lastPayloads.clear()
        sentKeys.clear()
    }
}
