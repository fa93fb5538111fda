/*
 * A view-model node that gets its own main-thread coroutine scope derived from the root scope. It
 * finds descendants by tag through ChatNode, finds ancestors by walking up the parent chain, and
 * cancels its scope when closed.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.alrivik.chat_native.ChatContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

abstract class ChatChildViewModel(
  rootScope: CoroutineScope,
  val bizContext: ChatContext,
  val parentViewModel: ChatChildViewModel?
) : ChatNode(rootScope) {

  /**
   * The new SupervisorJob replaces the root's job in this context, so one failing child coroutine
   * does not cancel its siblings.
   */
  private val scope2 = CoroutineScope(rootScope.coroutineContext + SupervisorJob() + Dispatchers.Main)

  public override fun getScope(): CoroutineScope {
    return scope2
  }

  @Suppress("UNCHECKED_CAST")
  fun <T : ChatNode> lazyChildViewModel(jClass: Class<T>) : Lazy<T> {
    // The lookup waits until first access and uses the class's full name as the tag, so it throws
    // then if no child carries that tag.
    return lazy { findChildViewModel(jClass, this) as T }
  }

  fun findChildByTag(tag: String): ChatNode? {
    return super.findByTag(tag)
  }

  fun findAncestorByTag(tag: String): ChatChildViewModel? {
    if (tag == getTag()) {
      return this
    }
    return parentViewModel?.findAncestorByTag(tag)
  }

  override fun close() {
    super.close()
    getScope().coroutineContext.cancel()
  }

  companion object {
    fun findChildViewModel(jClass: Class<*>, viewModel: ChatChildViewModel): ChatNode {
      val name = jClass.name
      return viewModel.findChildByTag(name)
        ?: throw IllegalArgumentException("can not find child view model by tag: $name")
    }
  }
}
