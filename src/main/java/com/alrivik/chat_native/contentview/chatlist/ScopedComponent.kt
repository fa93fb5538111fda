/*
 * Tree of components whose coroutine lifetimes follow their parent. Each component gets its own
 * main-dispatcher scope built from the parent scope's context. addChild builds a child inside
 * scopeForChild and records it, so close reaches the whole subtree.
 */
package com.alrivik.chat_native.contentview.chatlist

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

abstract class ScopedComponent(parentScope: CoroutineScope) : AutoCloseable {

    /**
     * Dispatchers.Main replaces any dispatcher from the parent context while its Job is kept, so
     * cancelling the parent also cancels this scope.
     */
    open val scope: CoroutineScope = CoroutineScope(parentScope.coroutineContext + Dispatchers.Main)

    protected open val scopeForChild: CoroutineScope
        get() = scope

    private val children = arrayListOf<ScopedComponent>()

    private val className = this::class.java.name

    open val componentClassName: String
        get() = className

    /**
     * Depth-first search by class name: returns this component on a match, otherwise the first
     * matching descendant in insertion order.
     */
    protected fun findChildByTag(tag: String): ScopedComponent? {
        if (componentClassName == tag) return this
        children.forEach {
            it.findChildByTag(tag)?.let { component -> return component }
        }
        return null
    }

    protected fun <T : ScopedComponent> addChild(initializer: CoroutineScope.() -> T) : T {
        val component = scopeForChild.initializer()
        children.add(component)
        return component
    }

    override fun close() {
        // Closes children in the order they were added; each child closes its own subtree first.
        for (child in children) {
            child.close()
        }
    }
}
