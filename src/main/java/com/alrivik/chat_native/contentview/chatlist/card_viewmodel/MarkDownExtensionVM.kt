/*
 * Animates one streaming markdown answer with a typewriter and hands the growing text to the
 * screen. updateMessage takes each answer update and its status, then either feeds new text to the
 * MarkdownTypewriter, stops the animation and shows the full text, or re-emits finished text. The
 * typewriter's listener updates writerState and the shared isComplete flag and calls emitContent.
 * emitContent publishes to contentFlow and queues an event on an unlimited channel, which a
 * main-thread coroutine drains into typeWriterCallback. getVModel creates one MarkdownTextViewVM
 * per list position and caches it; all of them share this object's typewriter options and
 * isComplete flag.
 */
package com.alrivik.chat_native.contentview.chatlist.card_viewmodel

import android.content.Context
import android.os.SystemClock
import android.util.Log
import android.view.View
import androidx.annotation.UiThread
import com.bririlin.qc.api.QcQARequestErrorType
import com.bririlin.qc.typewriter.AnimConfig
import com.bririlin.qc.typewriter.MarkdownTypewriter
import com.bririlin.qc.typewriter.TypewriterConfig
import com.alrivik.chat.trace.TraceLogger
import com.alrivik.chat_native.contentview.chatlist.ChatAnswer
import com.alrivik.chat_native.contentview.chatlist.ChatListFlagUtils
import com.alrivik.chat_native.contentview.chatlist.MessageStatus
import com.alrivik.chat_native.contentview.chatlist.ScopedComponent
import com.alrivik.chat_native.contentview.markdown.CardAdapterHolder
import com.alrivik.chat_native.contentview.markdown.ChatMarkdownFactory
import com.alrivik.chat_native.contentview.markdown.MarkdownConfig
import com.alrivik.chat_native.contentview.markdown.MarkdownTextViewVM
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import io.noties.markwon.recycler.opt.MarkwonVMHolderVM
import io.noties.markwon.recycler.opt.MarkwonVMHolderVMFactory
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import settings.AppSettings

class MarkDownExtensionVM(context: Context, parentScope: CoroutineScope, quarkCustomBlockHandler: QuarkCustomBlockHandler, markDownMessageViewModel: MarkDownMessageViewModel) : ScopedComponent(parentScope), MarkwonVMHolderVMFactory {
    /**
     * When set, updateMessage asks for the full answer as soon as the status is COMPLETE, instead
     * of only for user cancel or an ext flag.
     */
    private var fakeNoLagEnabled = false
    val messageViewModel: MarkDownMessageViewModel
    private val TAG: String
    internal var typeWriterCallback: TypeWriterCallback? = null
    private val _contentFlow: MutableStateFlow<String?>
    val contentFlow: StateFlow<String?>
    private val _writerState: MutableStateFlow<WriterState>
    val writerState: StateFlow<WriterState>
    /**
     * The same AtomicBoolean instance goes to every MarkdownTextViewVM from getVModel, so they all
     * see completion changes made by the listener.
     */
    internal val isComplete: AtomicBoolean
    private var lastTextTime = 0L
    private val lazyRenderer: Lazy<CardAdapterHolder>
    /**
     * Keyed by adapter position. Because it is a LinkedHashMap, values.lastOrNull() in
     * updateMessage returns the most recently created view model.
     */
    private val viewModels: MutableMap<Int, MarkwonVMHolderVM?>
    private val typeWriterConfig: AnimConfig
    private val typeWriterOptions: TypewriterConfig
    private val typeWriter: MarkdownTypewriter
    /**
     * Stays null until the first emitContent with a callback set. It is recreated after close()
     * closes it.
     */
    private var contentUpdateChannel: Channel<ContentUpdateEvent>? = null

    init {
        TAG = "MarkDownExtensionVM"
        this.messageViewModel = markDownMessageViewModel
        _contentFlow = MutableStateFlow<String?>(null)
        contentFlow = _contentFlow.asStateFlow()
        _writerState = MutableStateFlow(WriterState.IDLE)
        writerState = _writerState.asStateFlow()
        isComplete = AtomicBoolean(false)
        // The holder is not built until getRenderer is first called. It receives this object as
        // the factory whose getVModel supplies per-position view models.
        lazyRenderer = lazy { createRenderer(context, quarkCustomBlockHandler, this) }
        viewModels = LinkedHashMap<Int, MarkwonVMHolderVM?>()
        typeWriterConfig = AnimConfig(
            200L,
            MarkdownAnimConfig.INSTANCE.getGroupItemCount(),
            MarkdownAnimConfig.INSTANCE.getAnimDelayAlpha(),
            MarkdownAnimConfig.INSTANCE.getMinNextWaveDelay(),
            MarkdownAnimConfig.INSTANCE.getMaxNextWaveDelay(),
            MarkdownAnimConfig.INSTANCE.getMinAnimTime(),
            MarkdownAnimConfig.INSTANCE.getMaxAnimTime()
        )
        typeWriterOptions = TypewriterConfig()
        // The app's typewriter setting is read once, at construction.
        typeWriterOptions.applySetting(AppSettings.typewriterSetting())
        typeWriter = MarkdownTypewriter(typeWriterOptions, typeWriterConfig, object : MarkdownTypewriter.StateListener {
            override fun onStateChanged(oldState: MarkdownTypewriter.State, newState: MarkdownTypewriter.State) {
                // Any state other than COMPLETED clears the flag.
                isComplete.set(newState == MarkdownTypewriter.State.COMPLETED)
                // States other than TYPING and COMPLETED map to IDLE.
                _writerState.value = when (newState) {
                    MarkdownTypewriter.State.TYPING -> WriterState.TYPING
                    MarkdownTypewriter.State.COMPLETED -> WriterState.COMPLETE
                    else -> WriterState.IDLE
                }
            }

            override fun onTextUpdated(content: String, state: MarkdownTypewriter.State, progress: Float) {
                // Set before emitContent so the queued event carries the completion state of this
                // text.
                isComplete.set(state == MarkdownTypewriter.State.COMPLETED)
                emitContent(content)
            }

            override fun onAnimTimeChanged(totalMs: Long) {
            }

            // Marks completion even if onStateChanged did not report COMPLETED.
            override fun onCompleted() {
                TraceLogger.log(TAG, "onCompleted")
                _writerState.value = WriterState.COMPLETE
                isComplete.set(true)
            }
        })
    }

    fun hasViewModel(position: Int): Boolean {
        return viewModels.containsKey(position)
    }

    /** Whether the item at [position] is a text block (getVModel gave it a MarkdownTextViewVM). */
    fun isTextItem(position: Int): Boolean {
        // A position with no entry gives false.
        return viewModels[position] is MarkdownTextViewVM
    }

    /** While set, the message view model does not push new text into this widget. */
    private val lockFlag = AtomicBoolean(false)

    fun getLockFlag(): AtomicBoolean {
        return lockFlag
    }

    interface TypeWriterCallback {
        @UiThread
        fun onContentUpdate(content: String, isComplete: Boolean)
    }

    private fun ensureContentUpdateChannel(): Channel<ContentUpdateEvent> {
        // A closed channel means close() ran. The replacement channel gets its own consumer
        // coroutine.
        if (contentUpdateChannel == null || contentUpdateChannel!!.isClosedForSend) {
            contentUpdateChannel = Channel(Channel.UNLIMITED)
            startContentUpdateProcessor()
        }
        return contentUpdateChannel!!
    }

    // Delivers queued content updates to the callback on the main thread
    private fun startContentUpdateProcessor() {
        // Main.immediate skips a re-dispatch when the caller is already on the main thread. The
        // loop ends when the channel is closed. The callback is read when each event is delivered,
        // so a null callback drops that event.
        scope.launch(Dispatchers.Main.immediate) {
            val channel = contentUpdateChannel ?: return@launch
            for (event in channel) {
                typeWriterCallback?.onContentUpdate(event.content, event.isComplete)
            }
        }
    }

    fun getIsComplete(): AtomicBoolean {
        return isComplete
    }

    fun refreshAllViewModels() {
        // Each value is cast and dereferenced with !!. This holds because getVModel only ever
        // stores non-null MarkdownTextViewVM instances.
        for ((_, viewModel) in viewModels) {
            val markdownViewModel = viewModel as MarkdownTextViewVM?
            markdownViewModel!!.reset()
            markdownViewModel.rerender()
            markdownViewModel.setEnabled(true)
        }
    }

    /**
     * Separate from the lazily built renderer returned by getRenderer. It changes only through
     * setActiveRenderer.
     */
    private var activeRenderer: CardAdapterHolder? = null

    fun getActiveRenderer(): CardAdapterHolder? {
        return activeRenderer
    }

    fun setActiveRenderer(renderer: CardAdapterHolder?) {
        activeRenderer = renderer
    }

    fun setTypeWriterCallback(callback: TypeWriterCallback) {
        this.typeWriterCallback = callback
    }

    /**
     * With removeLastContent true (the default), the typewriter starts only if idle; with false,
     * it is resumed.
     */
    fun feedTypewriter(content: String, isComplete: Boolean, needFeedText: Boolean, removeLastContent: Boolean = true) {
        typeWriter.updateSourceText(content, isComplete, needFeedText, false)
        if (removeLastContent) {
            typeWriter.startIfIdle()
        } else {
            typeWriter.resume()
        }
    }

    private var lastContent: String? = null
    private var lastStatusTime: Long = 0
    @Volatile
    private var isMessageCompleted = false

    fun updateMessage(content: ChatAnswer?, state: MessageStatus, ext: Int) {
        // An update with no text is ignored and leaves all state unchanged.
        if (content == null || content.content == null) {
            return
        }
        // had finished
        if (!ChatListFlagUtils.isFlagSet(ext) && isMessageCompleted && lastContent == content.content) {
            return
        }

        if (lastStatusTime == 0L) {
            lastStatusTime = SystemClock.elapsedRealtime()
        }
        lastStatusTime = SystemClock.elapsedRealtime()
        //将MessageStatus和flags全收敛为状态机驱动处理
        val lastIsMessageCompleted: Boolean = isMessageCompleted
        isMessageCompleted = state == MessageStatus.COMPLETE
        lastContent = content.content
        // User cancel or isExtFlag always requests the full answer. With fakeNoLagEnabled, only a
        // COMPLETE status does. Otherwise it is false.
        val shouldHasFullAnswer =
            if (content.messageExtTag.error?.type == QcQARequestErrorType.USER_CANCEL) {
                true
            } else if (content.isExtFlag) {
                true
            } else if (fakeNoLagEnabled) {
                isMessageCompleted
            } else {
                false
            }
        // Case 1: the update is complete, the previous one was too, and the typewriter has
        // finished, so the text is emitted directly. Case 2: the ext flag is set and the status
        // drops from complete to not complete, so the newest text item stops animating and shows
        // everything before the source is replaced. Case 3: anything else is fed normally. For
        // example, a first IN_PROGRESS update has lastIsMessageCompleted false and goes to case 3.
        if (lastIsMessageCompleted && isMessageCompleted && isComplete.get()) {
            emitContent(lastContent!!)
        } else if (ChatListFlagUtils.isFlagSet(ext) && lastIsMessageCompleted && !isMessageCompleted) {
            // 打断 typewriter,直接展示全部
            val viewModel = viewModels.values.lastOrNull() as MarkdownTextViewVM?
            viewModel?.let {
                it.stopTypewriter()
                it.showFullContent()
            }
            typeWriter.updateSourceText(lastContent!!, isMessageCompleted, true, true)
            typeWriter.startIfIdle()
        } else {
            feedTypewriter(lastContent!!, isMessageCompleted, shouldHasFullAnswer)
        }


    }

    fun setFakeNoLagEnabled(value: Boolean) {
        fakeNoLagEnabled = value
    }

    fun setAllViewModelsEnabled(value: Boolean) {
        // Uses the same cast and !! as refreshAllViewModels, relying on getVModel storing only
        // MarkdownTextViewVM.
        for (entry in viewModels.entries) {
            val viewModel = entry.value as MarkdownTextViewVM?
            viewModel!!.setEnabled(value)
        }
    }


    fun emitContent(content: String?) {
        // Lengths are compared first, so full string comparison happens only when they match.
        // Equal text, including null against null, returns with no flow update and no event.
        if (content?.length == contentFlow.value?.length) {
            if (content == contentFlow.value) {
                return
            }
        }
        if (lastTextTime == 0L) {
            lastTextTime = SystemClock.elapsedRealtime()
        }
        lastTextTime = SystemClock.elapsedRealtime()
        // contentFlow updates even when no callback is set.
        _contentFlow.value = content
        // A null content reaches the callback as an empty string.
        val safeContent = content ?: ""
        val complete = isComplete.get()
        try {
            // An event is queued only while a callback is set, so earlier text is not replayed;
            // contentFlow still holds the latest value. An unlimited channel never rejects trySend
            // for lack of space.
            if (typeWriterCallback != null) {
                ensureContentUpdateChannel().trySend(ContentUpdateEvent(safeContent, complete))
            }
        } catch (e: Exception) {
            Log.e(TAG, "Callback execution error", e)
        }
    }

    fun setWriterState(state: WriterState) {
        _writerState.value = state
    }

    fun getRenderer(): CardAdapterHolder {
        return lazyRenderer.value
    }

    /**
     * Closing the channel ends the consumer coroutine. Clearing isMessageCompleted stops the next
     * identical update from being skipped. The cached view models and the flows are kept.
     */
    override fun close() {
        typeWriter.reset()
        contentUpdateChannel?.close()
        contentUpdateChannel = null
        isMessageCompleted = false
    }

    /**
     * Caches one view model per position. A new one uses the typewriter only if the message view
     * model enables it and writing has not completed.
     */
    override fun getVModel(position: Int): MarkwonVMHolderVM {
        val viewModel = viewModels.get(position)
        if (viewModel == null) {
            val messageTypewriter: Boolean = messageViewModel.typewriterEnabled
            val enableUseTypewriter: Boolean =
                messageTypewriter && _writerState.value != WriterState.COMPLETE
            val isComplete = _writerState.value == WriterState.COMPLETE
            // this.isComplete is the shared AtomicBoolean field, not the local Boolean declared
            // above it.
            val newViewModel = MarkdownTextViewVM(this, typeWriterOptions, position, enableUseTypewriter, this.isComplete)
            viewModels.put(position, newViewModel)
            return newViewModel
        }
        return viewModel
    }

    fun getTypeWriterConfig(): AnimConfig {
        return typeWriterConfig
    }

    fun getTypeWriterOptions(): TypewriterConfig {
        return typeWriterOptions
    }

    /**
     * Equality, hash and string form cover both fields, in the way a data class would.
     */
    class ContentUpdateEvent(val content: String, val isComplete: Boolean) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ContentUpdateEvent) return false
            if (content != other.content) return false
            if (isComplete != other.isComplete) return false
            return true
        }

        override fun hashCode(): Int {
            var result = content.hashCode()
            result = 31 * result + isComplete.hashCode()
            return result
        }

        override fun toString(): String {
            return "ContentUpdateEvent(content=$content, isComplete=$isComplete)"
        }
    }

    /**
     * Read at click time by the listener built in createRenderer, so it can be set or replaced
     * after the renderer exists.
     */
    var longClickListener: View.OnLongClickListener? = null

    companion object {
        fun createRenderer(context: Context, quarkCustomBlockHandler: QuarkCustomBlockHandler, markDownExtensionVM: MarkDownExtensionVM): CardAdapterHolder {

            return ChatMarkdownFactory.createHolder(context, quarkCustomBlockHandler,
                                         markDownExtensionVM, MarkdownConfig.getDefaults(),
                object : View.OnLongClickListener {
                    override fun onLongClick(v: View): Boolean {
                        // Returns false while no listener is set, so the long click is not
                        // consumed.
                        return markDownExtensionVM.longClickListener != null && markDownExtensionVM.longClickListener!!.onLongClick(v)
                    }
                })

        }
    }
}
