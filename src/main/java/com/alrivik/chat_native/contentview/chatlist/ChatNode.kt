/*
 * Builds a tree of nodes, each with its own coroutine scope that dispatches on Main. createChild
 * builds each child in that scope and records it, so findByTag can search the tree depth-first and
 * close can cascade down to every descendant. Closing never cancels any scope.
 */
package com.alrivik.chat_native.contentview.chatlist

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

// 每个 ChatNode 创建一个协程作用域，子节点在该作用域下创建。
abstract class ChatNode(
    parentScope: CoroutineScope,
): AutoCloseable {
    private val tagName = this::class.java.name
    /**
     * The parent's Job is reused rather than nested, so cancelling this scope would also cancel
     * the parent's work.
     */
    private val scope = CoroutineScope(parentScope.coroutineContext + Dispatchers.Main)

    private val children = ArrayList<ChatNode>()

    protected fun <T: ChatNode> createChild(initializer: (CoroutineScope) -> T): T {
        // 子节点继承当前节点的作用域
        return initializer(getScope()).also {
            // The child is recorded only after initializer returns, so a throwing initializer
            // leaves nothing registered.
            children.add(it)
        }
    }

    /**
     * Tags default to the class name, so every instance of a class shares a tag.
     */
    open fun getTag(): String {
        return tagName
    }

    protected open fun getScope(): CoroutineScope = scope

    /**
     * The search is depth-first and checks this node before its children, returning the first
     * match or null. Nodes with duplicate tags resolve to whichever is found first.
     */
    protected fun findByTag(tag: String): ChatNode? {
        return if (getTag() == tag) {
            this
        } else {
            for (child in children) {
                val found = child.findByTag(tag)
                if (found != null) {
                    return found
                }
            }
            null
        }
    }

    override fun close() {
        this.children.forEach {
            it.close()
        }
        // DO NOT cancel getScope, which may be parent's scope.
    }
}
