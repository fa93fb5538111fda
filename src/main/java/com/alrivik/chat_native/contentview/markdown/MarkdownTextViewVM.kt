package com.alrivik.chat_native.contentview.markdown

import android.graphics.Color
import android.os.SystemClock
import android.text.Selection
import android.text.Spannable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownExtensionVM
import com.bririlin.qc.typewriter.TypewriterConfig
import io.noties.markwon.recycler.opt.MarkwonVMHolderVM
import java.lang.ref.WeakReference
import java.text.BreakIterator
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The view model of one text block of a markdown answer (the block at [position] of [widget]).
 * While the answer streams in, it reveals the new text of its text view a few characters per frame
 * (a typewriter); it also remembers where the user touched, so the word there can be selected
 * again after the view is bound anew.
 */
class MarkdownTextViewVM(
    private val widget: MarkDownExtensionVM,
    private val typewriterConfig: TypewriterConfig,
    val position: Int,
    typewriterEnabled: Boolean,
    private val isComplete: AtomicBoolean,
) : MarkwonVMHolderVM {

    /** How the text of this block was revealed: in how many steps and over how long (ms). */
    class LoadingInfo {
        private var count = 0
        private var duration = 0L

        fun getCount(): Int = count

        fun getDuration(): Long = duration

        internal fun addStep() {
            count++
        }

        internal fun setDuration(ms: Long) {
            duration = ms
        }
    }

    /** When text of this block was last selected (elapsed realtime ms; 0 for never). */
    class SelectionInfo {
        private var timestamp = 0L

        fun getTimestamp(): Long = timestamp

        internal fun setTimestamp(time: Long) {
            timestamp = time
        }
    }

    private var textViewRef: WeakReference<TextView>? = null
    private var typewriterOn = typewriterEnabled
    private var enabled = true
    private var visible = true
    private var revealed = 0
    private var revealStart = 0L
    private var touchX = -1f
    private var touchY = -1f
    private val loadingInfo = LoadingInfo()
    private val selectionInfo = SelectionInfo()
    private val hideSpan = ForegroundColorSpan(Color.TRANSPARENT)
    private val frameTask = Runnable { revealNextChunk() }

    fun getLoadingInfo(): LoadingInfo = loadingInfo

    fun getSelectionInfo(): SelectionInfo = selectionInfo

    /** The length of the text the block shows now. */
    fun getTextLength(): Int = textView()?.text?.length ?: 0

    fun bindTextView(textView: TextView) {
        textViewRef = WeakReference(textView)
        applyReveal()
        scheduleNext()
    }

    /** True when this model is bound to another view than [view]. */
    fun isDifferentView(view: View): Boolean = textView() !== view

    /** Turns the typewriter of this block on or off; off shows all the text. */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        if (!enabled) showFullContent()
    }

    /** Stops revealing; the text shown so far stays as it is until [showFullContent]. */
    fun stopTypewriter() {
        typewriterOn = false
        textView()?.removeCallbacks(frameTask)
    }

    /** Shows all the text at once. */
    fun showFullContent() {
        textView()?.removeCallbacks(frameTask)
        revealed = getTextLength()
        applyReveal()
        finishLoading()
    }

    /** Forgets the typing and the selection: the whole text shows. */
    fun reset() {
        showFullContent()
        selectionInfo.setTimestamp(0L)
        touchX = -1f
        touchY = -1f
    }

    /** Sets the text of the view again, so its spans are laid out anew. */
    fun rerender() {
        val view = textView() ?: return
        view.text = view.text
    }

    fun beforeSetText(text: CharSequence?, type: TextView.BufferType?) {
        // Text that got shorter (a new answer in a reused view) starts the reveal again.
        if (text == null || text.length < revealed) {
            revealed = 0
        }
    }

    fun afterSetText(text: CharSequence?, type: TextView.BufferType?) {
        if (!isTyping()) {
            revealed = text?.length ?: 0
            return
        }
        if (revealStart == 0L) revealStart = SystemClock.elapsedRealtime()
        applyReveal()
        scheduleNext()
    }

    fun onTouchEvent(event: MotionEvent) {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            touchX = event.x
            touchY = event.y
        }
    }

    /** Selects the word at the last touch point again, if the view allows selection. */
    fun selectTextAtTouch() {
        val view = textView() ?: return
        if (touchX < 0 || touchY < 0 || !view.isTextSelectable) return
        val text = view.text as? Spannable ?: return
        if (text.isEmpty()) return
        val offset = view.getOffsetForPosition(touchX, touchY).coerceIn(0, text.length - 1)
        val words = BreakIterator.getWordInstance()
        words.setText(text.toString())
        var start = words.preceding(offset + 1)
        var end = words.following(offset)
        if (start == BreakIterator.DONE) start = 0
        if (end == BreakIterator.DONE) end = text.length
        Selection.setSelection(text, start, end)
        selectionInfo.setTimestamp(SystemClock.elapsedRealtime())
    }

    /** Clears the selection this block shows, if any. */
    fun clearSelection() {
        val text = textView()?.text as? Spannable ?: return
        Selection.removeSelection(text)
    }

    fun onAttachedToWindow() {
        scheduleNext()
    }

    fun onDetachedFromWindow() {
        textView()?.removeCallbacks(frameTask)
    }

    fun onVisibilityChanged(visibility: Int) {
        visible = visibility == View.VISIBLE
        if (visible) scheduleNext() else textView()?.removeCallbacks(frameTask)
    }

    /** The hidden part of the text keeps its place when the colours change. */
    fun onThemeChanged() {
        applyReveal()
    }

    private fun textView(): TextView? = textViewRef?.get()

    private fun isTyping(): Boolean =
        typewriterOn && enabled && typewriterConfig.enabled && !typewriterConfig.skipAnimation && !isComplete.get()

    private fun scheduleNext() {
        val view = textView() ?: return
        view.removeCallbacks(frameTask)
        if (!visible || revealed >= getTextLength()) return
        if (!isTyping()) {
            showFullContent()
            return
        }
        view.postDelayed(frameTask, typewriterConfig.pauseMs.coerceAtLeast(MIN_FRAME_MS).toLong())
    }

    private fun revealNextChunk() {
        val length = getTextLength()
        val chunk = maxOf(typewriterConfig.chunkMin, typewriterConfig.chunkMax, 1)
        revealed = minOf(length, revealed + chunk)
        loadingInfo.addStep()
        applyReveal()
        if (revealed >= length) {
            finishLoading()
        } else {
            scheduleNext()
        }
    }

    private fun finishLoading() {
        if (revealStart != 0L) {
            loadingInfo.setDuration(SystemClock.elapsedRealtime() - revealStart)
        }
    }

    /** Hides the text after [revealed] with a transparent colour, so its layout does not move. */
    private fun applyReveal() {
        val text = textView()?.text as? Spannable ?: return
        text.removeSpan(hideSpan)
        if (revealed < text.length) {
            text.setSpan(hideSpan, revealed.coerceAtLeast(0), text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private companion object {
        const val MIN_FRAME_MS = 16
    }
}
