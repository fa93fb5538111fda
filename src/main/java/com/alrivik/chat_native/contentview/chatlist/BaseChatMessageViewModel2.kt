/*
 * Builds view models linked into a parent chain, each running its coroutines on its own
 * main-thread scope. That scope keeps the root scope's context but puts a SupervisorJob in place
 * of the root's job, so a failing child coroutine does not cancel its siblings. Because this job
 * is not a child of the root's job, close() is what cancels the scope. Child view models are
 * looked up by a class name used as a tag, and ancestors by walking the parent links.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.alrivik.chat_native.ChatContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * 增加bizContext，以及parent属性
 */
abstract class  BaseChatMessageViewModel2(rootScope: CoroutineScope, val bizContext: ChatContext, val parent: BaseChatMessageViewModel2?) :  ScopedComponent(rootScope){
    companion object{
        /**
         * Uses the class's fully qualified name as the tag, and throws IllegalArgumentException
         * when no child is registered under it.
         */
        fun findChildViewModel(jClass: Class<*>, viewModel: BaseChatMessageViewModel2) : ScopedComponent{
            val tag = jClass.name!!
            return viewModel.findChildByTag2(tag) as? ScopedComponent ?: throw IllegalArgumentException("can not find child view model by tag: $tag")
        }
    }

    /**
     * 这里的scope不直接使用传入的scope，而是基于其context创建的独立scope（SupervisorJob + 主线程）
     */
    private val scope2 = CoroutineScope(rootScope.coroutineContext + SupervisorJob() + Dispatchers.Main)

    /** The chat this view model belongs to: the same as [bizContext]. */
    val chatContext: ChatContext
        get() = bizContext
    override val scope: CoroutineScope
        get() = scope2

    /**
     * 这里是根据class查找的 child view2 模型，这里不要混淆了，要注意这里是使用的tag方式查找的
     */
    fun <T : ScopedComponent> lazyChildViewModel(c: Class<T>) = lazy { findChildViewModel(c, this) as T }

    fun findChildByTag2(tag: String): ScopedComponent? {
        return findChildByTag(tag)
    }

    /**
     * Checks itself first, then recurses up through parent, comparing against componentClassName;
     * returns null once the root is passed without a match.
     */
    fun findAncestorByTag(tag: String): BaseChatMessageViewModel2?{
        if(tag == componentClassName){
            return this
        }

        return parent?.findAncestorByTag(tag)
    }

    /**
     * The base cleanup runs first, and then every job still running in this view model's own scope
     * is cancelled.
     */
    override fun close() {
        super.close()
        scope.coroutineContext.cancel()
    }

}
