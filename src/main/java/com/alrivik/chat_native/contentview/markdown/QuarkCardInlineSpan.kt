package com.alrivik.chat_native.contentview.markdown

import android.content.Context
import android.text.Spanned
import android.text.style.ReplacementSpan
import android.widget.TextView
import com.alrivik.chat_native.contentview.markdown.span.CardData
import java.lang.ref.WeakReference

/**
 * A card drawn inside the markdown text (a badge in the middle of a line) for the card [cardId].
 * Its data, a [VM], comes from the message's span data provider; the text view that shows it is
 * bound on every render, so the span can redraw itself when its data changes.
 */
abstract class QuarkCardInlineSpan<VM : CardData>(
    private val cardId: String,
    protected val context: Context,
    provider: SpanViewModelProvider,
) : ReplacementSpan() {

    /** The provider the span reads its data from; replaced on every render. */
    protected var dataProvider: SpanViewModelProvider = provider
        private set

    private var textViewRef: WeakReference<TextView>? = null

    /** The text the span was last rendered in. */
    protected var boundText: Spanned? = null
        private set

    private var viewModel: VM? = null

    fun getCardId(): String = cardId

    /** The span's data; null until the provider has it. */
    fun getViewModel(): VM? = viewModel

    fun bindDataProvider(provider: SpanViewModelProvider) {
        dataProvider = provider
    }

    /** Remembers the text view and the text the span is drawn in. */
    fun bindTextView(textView: TextView, spanned: Spanned) {
        textViewRef = WeakReference(textView)
        boundText = spanned
    }

    /** Reads the span's data from [provider] again; data the provider does not have yet keeps the old. */
    open fun updateViewModel(provider: SpanViewModelProvider) {
        val latest = provider.getViewModel<VM>(cardId) ?: return
        setViewModel(latest)
    }

    protected fun setViewModel(model: VM) {
        viewModel = model
        onViewModelChanged(model)
    }

    /** Called when the span's data was replaced. */
    protected open fun onViewModelChanged(model: VM) {}

    /** The text view the span is drawn in, while it is still alive. */
    protected fun boundTextView(): TextView? = textViewRef?.get()

    /** Redraws the text the span is drawn in. */
    protected fun invalidateText() {
        boundTextView()?.let {
            it.requestLayout()
            it.invalidate()
        }
    }

    /** The spans the markdown renderer puts on the card's placeholder text: this span. */
    open fun createSpans(): Any = this
}
