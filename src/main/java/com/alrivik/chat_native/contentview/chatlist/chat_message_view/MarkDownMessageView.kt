package com.alrivik.chat_native.contentview.chatlist.chat_message_view

import android.content.Context
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageView
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.MarkDownMessageViewModel
import com.alrivik.chat_native.contentview.markdown.card.AdaptiveMarkdownView
import com.alrivik.chat_native.contentview.markdown.preview.MarkdownPreviewDelegate
import kotlin.jvm.internal.Ref

/**
 * The row of a markdown answer: the deep-think card on top (hidden while there is no think text)
 * and, once the first content is rendered, the answer's card list below it. While bound it renders
 * the answer and the think text as they stream in, keeps the web preview of the card sequence fed
 * and passes touches on to the model.
 */
open class MarkDownMessageView<VM : MarkDownMessageViewModel> @JvmOverloads constructor(
    context: Context,
    vhLifecycle: Lifecycle? = null
) : BaseChatMessageView<VM>(context, vhLifecycle) {

    /** The web preview of the deep-think content; made on the first click on the think card. */
    var preview: MarkdownPreviewDelegate? = null

    /** True while the answer is kept to its limited height; a touch on the chat lifts the limit. */
    var limitHeightEnabled: Boolean = true
        private set

    /** The card that shows the deep-think text. */
    val deepThinkMarkdownView: AdaptiveMarkdownView = AdaptiveMarkdownView(context)

    private val contentLayout = LinearLayout(context)
    private val answerList = RecyclerView(context)
    private var answerListAdded = false

    override fun initViews() {
        super.initViews()
        contentLayout.orientation = LinearLayout.VERTICAL
        deepThinkMarkdownView.visibility = GONE
        deepThinkMarkdownView.setOnClickListener(DeepThinkCardClickListener(self()))
        answerList.layoutManager = LinearLayoutManager(context)
        answerList.isNestedScrollingEnabled = false
        contentLayout.addView(
            deepThinkMarkdownView,
            LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        )
        addView(contentLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Turns the height limit of the answer on or off. */
    fun setLimitHeight(enabled: Boolean) {
        if (limitHeightEnabled == enabled) return
        limitHeightEnabled = enabled
        requestLayout()
    }

    /**
     * Puts the answer's card list under the think card, showing the adapter of the answer's
     * renderer. Called when the first content has been rendered; later calls only swap in a new
     * adapter.
     */
    fun addRv() {
        val model = viewModel ?: return
        val adapter = model.answerWidget.getRenderer().adapter
        if (answerList.adapter !== adapter) {
            answerList.adapter = adapter
        }
        if (!answerListAdded) {
            contentLayout.addView(
                answerList,
                LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            )
            answerListAdded = true
        }
    }

    override fun onBind(model: VM) {
        val view = self()
        val firstContentRendered = Ref.BooleanRef()
        viewHolderScope.launchWithBinding {
            MarkDownBindLoop(model.answerWidget, view, model, firstContentRendered)(this)
        }
        viewHolderScope.launchWithBinding {
            collectThinkContent(model.thinkWidget, view, model)
        }
        viewHolderScope.launchWithBinding {
            collectCardSeq(model, view)
        }
        viewHolderScope.launchWithBinding {
            collectTouchEvents(model, view)
        }
        viewHolderScope.launchWithBinding {
            collectWebSearchFlow(model, view)
        }
    }

    override fun onRecycle() {
        setLimitHeight(true)
        deepThinkMarkdownView.visibility = GONE
        deepThinkMarkdownView.reset()
        if (answerListAdded) {
            contentLayout.removeView(answerList)
            answerListAdded = false
        }
        answerList.adapter = null
    }

    /** This view as its helpers take it: they all work on the base markdown model. */
    @Suppress("UNCHECKED_CAST")
    private fun self(): MarkDownMessageView<MarkDownMessageViewModel> =
        this as MarkDownMessageView<MarkDownMessageViewModel>
}
