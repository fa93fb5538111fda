/*
 * Main-thread registry that ties each Int block to its current StyleFilterGroup, the listener that
 * owns it, and any observers. Owners call register to publish a group and clear to drop it. Views
 * call observe to follow the group and send user actions back. Each action is checked against the
 * stored group and then forwarded to its listener. Actions for a block with no entry, including a
 * null block, do nothing.
 */
package com.alrivik.feature.player.ui.stylefilter

import androidx.annotation.MainThread

object StyleFilterManager {
    private val entries: MutableMap<Int, StyleFilterEntry> = mutableMapOf()
    private val observers: MutableMap<Int, MutableSet<(StyleFilterGroup?) -> Unit>> = mutableMapOf()

    interface StyleFilterListener {
        fun onRefresh()
        fun onCommit(strength: Int)
        fun onClose()
        fun onPreview(strength: Int)
        fun onSelect(id: String)
        fun onVisibilityChanged(visible: Boolean)
        fun onChange(strength: Int)
    }

    private data class StyleFilterEntry(
        val group: StyleFilterGroup,
        val listener: StyleFilterListener
    ) {
        override fun toString(): String = "Entry(model=$group, listener=$listener)"
    }

    @MainThread
    fun observe(
        block: Int,
        observer: (StyleFilterGroup?) -> Unit
    ): () -> Unit {
        // Observers are kept in an insertion-ordered set, so adding the same lambda twice keeps
        // one copy. Each new observer is called at once with the current group, or with null if
        // none is registered.
        observers.getOrPut(block) {
            linkedSetOf()
        }.add(observer)
        observer.invoke(entries[block]?.group)
        return {
            removeObserver(block, observer)
        }
    }

    private fun removeObserver(
        block: Int,
        observer: (StyleFilterGroup?) -> Unit
    ) {
        val list = observers[block] ?: return
        list.remove(observer)
        if (list.isEmpty()) {
            observers.remove(block)
        }
    }

    @MainThread
    fun register(
        block: Int,
        model: StyleFilterGroup,
        listener: StyleFilterListener
    ) {
        // The item list is copied and the strength clamped, so 130 is stored as 100. Observers
        // hear only when the stored group differs from the previous one.
        val item = model.copy(items = model.items.toList(), strength = model.strength.coerceIn(0, 100))
        val oldEntry = entries.put(block, StyleFilterEntry(item, listener))
        if (oldEntry?.group != item) {
            // Observers are called from a copy of the set, so one may unsubscribe while it is
            // being called.
            observers[block]?.toList()?.forEach {
                it.invoke(item)
            }
        }
    }

    @MainThread
    fun refresh(
        block: Int?
    ) {
        entries[block]?.listener?.onRefresh()
    }

    @MainThread
    fun selectItem(
        block: Int?,
        itemId: String
    ) {
        val entry = entries[block] ?: return
        if (!entry.group.visible || entry.group.items.none { it.id == itemId }) {
            return
        }
        entry.listener.onSelect(itemId)
    }

    @MainThread
    fun setVisible(
        block: Int?,
        group: StyleFilterGroup,
        visible: Boolean
    ) {
        val entry = entries[block] ?: return
        // Acts only when the caller's group equals the stored one, so a request built from an
        // outdated snapshot is dropped.
        if (entry.group != group) {
            return
        }
        entry.listener.onVisibilityChanged(visible)
    }

    @MainThread
    fun applyStrength(
        block: Int?,
        strength: Int,
        commit: Boolean,
        cancelled: Boolean
    ) {
        val entry = entries[block] ?: return
        val item = entry.group.items.find { it.id == entry.group.selectedId }
        // Strength is ignored while hidden, when nothing is selected, or when the selection is the
        // original item.
        if (!entry.group.visible || item == null || item.isOriginal) {
            return
        }
        val newStrength = strength.coerceIn(0, 100)
        // A release without cancel goes to onCommit and a cancelled release to onPreview. A
        // non-commit call goes to onChange whatever cancelled says. For example, (42, true, false)
        // calls onCommit(42).
        when {
            commit && !cancelled -> {
                entry.listener.onCommit(newStrength)
            }
            commit -> {
                entry.listener.onPreview(newStrength)
            }
            else -> {
                entry.listener.onChange(newStrength)
            }
        }
    }

    @MainThread
    fun close(
        block: Int?
    ) {
        entries[block]?.listener?.onClose()
    }

    @MainThread
    fun clear(
        block: Int
    ) {
        // Observers stay subscribed and receive null.
        entries.remove(block)
        observers[block]?.toList()?.forEach {
            it.invoke(null)
        }
    }
}
