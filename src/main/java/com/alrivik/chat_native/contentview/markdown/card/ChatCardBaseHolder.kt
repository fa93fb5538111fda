/*
 * Base holder for chat cards: bindNode fetches the card's view model from the shared block
 * handler, attaches it, sets its position and ready flag, then passes it to the subclass's
 * bindViewModel as the concrete type. Lookup, null and binding failures are only logged, so a
 * broken card stays unbound rather than crashing the list. It also expands card references in text
 * and keeps viewport and bound flags that callers and subclasses set and read.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.widget.FrameLayout
import com.alrivik.chat.trace.TraceLogger2
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel
import com.alrivik.chat_native.contentview.markdown.CardBlock
import com.alrivik.chat_native.contentview.markdown.QuarkCardEntry
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.utils.ChatCommonCardReporter
import io.noties.markwon.recycler.opt.MarkwonAdapter
import kotlin.LazyThreadSafetyMode
import markdown.MarkdownTextConverter

/**
 * Chat卡片排版的Holder基类
 */
abstract class ChatCardBaseHolder<in VM : CardViewModel2>(
    itemView: FrameLayout,
    val blockHandler: QuarkCustomBlockHandler
) : QuarkCardEntry.CardHolder<CardBlock>(itemView) {

    /**
     * 将正文中的卡片引用展开为由 handler 提供的卡片内容。
     */
    fun expandCardRefs(blocks: String?): String? {
        // Null or blank input is returned unchanged, so no conversion runs.
        if (blocks.isNullOrBlank()) return blocks
        // The text goes to stripMarkdownForCopy together with a resolver that the converter calls
        // with each card sequence it meets.
        return MarkdownTextConverter.stripMarkdownForCopy(blocks) { cardSeq ->
            resolveCardRef(cardSeq)
        }
    }

    private fun resolveCardRef(cardSeq: String): String = when {
        cardSeq.isBlank() -> ""
        else -> blockHandler.getCardContent(cardSeq)
    }

    /**
     * Built on first access without synchronization, so it should only be read from one thread.
     */
    val reporter: ChatCommonCardReporter by lazy(LazyThreadSafetyMode.NONE) {
        ChatCommonCardReporter(blockHandler.messageViewModel.chatContext)
    }

    val messageViewModel: MarkDownMessageViewModel
        get() = blockHandler.messageViewModel

    private var inViewport = false
    private var bound = false

    private fun logBindFailure(cardId: String, reason: String, e: Throwable?) {
        val message = "bindHolder failed for cardId: $cardId - $reason"
        if (e != null) {
            TraceLogger2.i("ChatCardEntryHolder", message + "\n" + e.message)
        } else {
            TraceLogger2.i("ChatCardEntryHolder", message)
        }
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        // 子Holder重写以更新样式
    }

    fun setInViewport(inViewport: Boolean) {
        this.inViewport = inViewport
    }

    fun isInViewport(): Boolean = inViewport
    fun setBound(bound: Boolean) {
        this.bound = bound
    }

    fun isBound(): Boolean = bound

    override fun bindNode(block: CardBlock, position: Int) {
        val cardId = block.cardId
        // A null cardId makes the !! throw inside runCatching, so it is logged through onFailure
        // with the id printed as null.
        runCatching { blockHandler.getCardViewModel(cardId!!) }
            .onSuccess { vm ->
                if (vm == null) {
                    logBindFailure(cardId!!, "ViewModel is null", null)
                    return@onSuccess
                }
                // Any exception from attach, the property writes or the subclass binding,
                // including one caused by a view model of the wrong concrete type, is logged with
                // the invalid type reason.
                try {
                    vm.attach(blockHandler)
                    vm.position = position
                    vm.ready = true
                    // 泛型强转为具体 VM，子类可直接使用
                    @Suppress("UNCHECKED_CAST")
                    bindViewModel(vm as VM)
                } catch (e: Exception) {
                    logBindFailure(cardId!!, "Invalid ViewModel type: " + vm::class.simpleName, e)
                }
            }
            .onFailure { e ->
                logBindFailure(cardId.toString(), "Exception occurred", e)
            }
    }

    /**
     * 绑定为具体类型 VM，子类实现以 updateUi 等。
     */
    protected abstract fun bindViewModel(viewModel: VM)
}
