/*
 * Renders the request text as an end-aligned chat bubble, with an optional one-line resource
 * header above the text and a retry icon to its left when the request failed. onCreate builds the
 * view tree once, and onBind then starts three coroutines on the view-holder scope that follow the
 * view model's header, content and message-state flows. Each content update first shows plain
 * text, then a background pass finds URLs with a configurable regex, wraps supported ones in
 * UrlClickableSpan and swaps the styled text in on the main thread. LinkTouchMovementMethod routes
 * taps on those spans, and a tapped span opens its URL and resubmits the bubble text with it
 * through the view model.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view

import android.content.Context
import android.text.Selection
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import com.bririlin.browser.R
import com.bririlin.qc.api.QcQARequestErrorType
import com.bririlin.qc.api.QcQAUIState
import com.bririlin.qc.api.QcQAUnit
import com.uc.sdk.cms.CMSService
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageView
import com.alrivik.chat_native.contentview.chatlist.MessageState
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.RequestTextMessageViewModel
import com.alrivik.chat_native.contentview.markdown.span.CardEventListener
import com.alrivik.chat_native.contentview.utils.ChatFileUtil
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import app.log.FallbackDelegatingLogger
import app.bridge2.AiOfficeManagerProvider
import util.DimenUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Of the CardEventListener callbacks, only onSelect does any work; onRemove and onUpdate are
 * empty.
 */
class RequestTextMessageView(context: Context, vhLifecycle: Lifecycle?) :
    BaseChatMessageView<RequestTextMessageViewModel>(context, vhLifecycle), CardEventListener {

    private val logTag = "RequestTextMessageView"

    private lateinit var contentTextView: TextView

    /**
     * These are assigned in onCreate, and every method that reads them, except
     * getLongClickContentView, assumes onCreate has already run.
     */
    private lateinit var bubbleLayout: LinearLayout
    private lateinit var resourceHeaderLayout: LinearLayout
    private lateinit var resourceHeaderIndicator: View
    private lateinit var resourceHeaderTv: TextView
    private lateinit var errorIcon: ImageView

    /**
     * Holds a reference to the outer message view so a click can reach its view model and read the
     * current text of contentTextView.
     */
    class UrlClickableSpan(
        private val textView: RequestTextMessageView,
        private val url: String
    ) : ClickableSpan() {
        private var lastClickTime: Long? = null

        override fun onClick(widget: View) {
            val now = System.currentTimeMillis()
            // Drops a repeat click on the same span that comes within 1333 ms of the last accepted
            // one. For example, clicks at t=0 and t=500 open the link once, and a click at t=1400
            // opens it again.
            if (lastClickTime != null && now - (lastClickTime!!) < 1333) {
                return
            }
            lastClickTime = now

            // Written on every accepted link click, so other code can tell how recently a link
            // inside this bubble was used.
            textView.lastLinkClickTime = now
            (textView.viewModel as RequestTextMessageViewModel?)?.hideInputBar()
            ChatFileUtil.openUrl(url, "request_text")
            (textView.viewModel as RequestTextMessageViewModel?)?.run {
                // The query is the whole bubble text, URL included, sent together with the clicked
                // URL; a null text becomes an empty string.
                val query =
                    textView.contentTextView.text?.toString() ?: ""
                submitRequest(query, url)
            }
        }

        override fun updateDrawState(paint: TextPaint) {
            super.updateDrawState(paint)
            // Keeps the default link styling from super, such as the underline, but replaces its
            // colour with the theme's blue.
            paint.color = ResourceUtil.getColor("Button_Blue")
        }
    }

    /**
     * Because this is a singleton object, lastPressTime is shared by every TextView that uses it,
     * not kept per view.
     */
    object LinkTouchMovementMethod : LinkMovementMethod() {

        private var lastPressTime: Long = 0

        override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
            val action = event.action
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                var x = event.x.toInt()
                var y = event.y.toInt()

                // Converts the touch point from view coordinates into layout coordinates. For
                // example, a tap at x=120 with totalPaddingLeft 10 and scrollX 0 gives x=110.
                x -= widget.totalPaddingLeft
                y -= widget.totalPaddingTop

                x += widget.scrollX
                y += widget.scrollY

                val layout = widget.layout
                val line = layout.getLineForVertical(y)
                val off = layout.getOffsetForHorizontal(line, x.toFloat())

                // Asking for spans over the empty range off..off returns the spans that cover that
                // character, and only the first one is ever used.
                val links = buffer.getSpans(off, off, ClickableSpan::class.java)

                if (links.isNotEmpty()) {
                    if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(
                            buffer,
                            buffer.getSpanStart(links[0]),
                            buffer.getSpanEnd(links[0])
                        )
                        // Highlights the link while it is pressed and starts the timer that the
                        // ACTION_UP branch checks.
                        lastPressTime = System.currentTimeMillis()
                    } else if (action == MotionEvent.ACTION_UP) {
                        // A release counts as a click only if it comes before the long-press
                        // timeout. If the timeout is 400 ms and the finger lifts after 600 ms, no
                        // link opens, which leaves long presses to the long-click handling.
                        if (System.currentTimeMillis() - lastPressTime < ViewConfiguration.getLongPressTimeout()) {
                            links[0].onClick(widget)
                        }
                    }
                    // Consumes both DOWN and UP over a link, so the base LinkMovementMethod never
                    // sees them.
                    return true
                } else {
                    // Touches away from any link clear a leftover highlight before the event
                    // passes to the default handling.
                    Selection.removeSelection(buffer)
                }
            }
            return super.onTouchEvent(widget, buffer, event)
        }
    }

    var lastLinkClickTime = 0L

    /**
     * Shows the header only when uiData is present, and adds a 6 dp gap between header and text
     * only in that case.
     */
    private fun updateResourceHeader(uiData: RequestTextMessageViewModel.RequestResourceUiData?) {
        resourceHeaderLayout.isVisible = uiData != null
        uiData?.let {
            resourceHeaderTv.text = it.displayText
        }
        val lp = (contentTextView.layoutParams as? LinearLayout.LayoutParams)
            ?: LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        val targetTopMargin = if (uiData == null) 0 else DimenUtil.dpToPx(6f)
        // Reassigns layoutParams only when the margin actually changes, which avoids an extra
        // layout request on every emission.
        if (lp.topMargin != targetTopMargin) {
            lp.topMargin = targetTopMargin
            contentTextView.layoutParams = lp
        }
    }

    /**
     * Reports the clicked link together with the request id and the first question's content, or
     * an empty string when there are no questions.
     */
    override fun onSelect(link: String) {
        (viewModel as RequestTextMessageViewModel?)?.run {
            val question = chatQA.data.questions?.firstOrNull()?.content.orEmpty()
            bizContext.questionReporter.statLinkClick(
                chatQA.qaUiState.requestId,
                question,
                link
            )
        }
    }

    override fun onRemove(link: String) {
    }

    override fun getLongClickContentView(): View? {
        // Returns null if it is called before onCreate has created the text view.
        return if (this::contentTextView.isInitialized) contentTextView else null
    }

    override fun onCreate() {
        super.onCreate()
        // Vertical bubble that holds the optional resource header above the message text; its
        // generated id is what the error icon's constraints refer to.
        bubbleLayout = LinearLayout(context).apply {
            id = View.generateViewId()
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.START
            setPadding(
                DimenUtil.dpToPx(14f), DimenUtil.dpToPx(10f),
                DimenUtil.dpToPx(14f), DimenUtil.dpToPx(10f)
            )
        }

        resourceHeaderLayout = LinearLayout(context).apply {
            id = View.generateViewId()
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            visibility = View.GONE
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }

        resourceHeaderIndicator = View(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                DimenUtil.dpToPx(2f),
                DimenUtil.dpToPx(16f)
            ).apply {
                marginEnd = DimenUtil.dpToPx(8f)
            }
        }

        resourceHeaderTv = TextView(context).apply {
            textSize = 14f
            maxLines = 1
            // Middle ellipsis keeps both the start and the end of a long resource name visible on
            // its single line.
            ellipsize = TextUtils.TruncateAt.MIDDLE
        }
        resourceHeaderLayout.addView(resourceHeaderIndicator)
        resourceHeaderLayout.addView(resourceHeaderTv, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ))

        contentTextView = TextView(context).apply {
            id = View.generateViewId()
            gravity = Gravity.START
            textSize = 16f
            setLineSpacing(ResourceUtil.convertDipToPixels(3f), 1f)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }

        errorIcon = ImageView(context).apply {
            id = View.generateViewId()
            setImageResource(R.drawable.icon_attention_fill)
        }
        val errorIconSize = DimenUtil.dpToPx(20f)
        val errorIconLayoutParams = ConstraintLayout.LayoutParams(errorIconSize, errorIconSize)
        val layout = ConstraintLayout(context)
        val frameLayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            marginEnd = DimenUtil.dpToPx(20f)
        }
        // Width 0 with matchConstraintDefaultWidth 1 (wrap) lets the bubble wrap its text but
        // never grow past the parent's edges less the start margin, and a horizontal bias of 1
        // pushes a short bubble against the end edge.
        val constraintItemParams = ConstraintLayout.LayoutParams(
            0,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            startToStart = 0
            endToEnd = 0
            horizontalBias = 1f
            // The start margin is 16% of the screen width; on a 1080 px screen that is 172 px,
            // since 172.8 is truncated.
            marginStart = (ResourceUtil.getScreenWidth() * 0.16f).toInt()
            matchConstraintDefaultWidth = 1
        }
        bubbleLayout.layoutParams = constraintItemParams
        contentTextView.isFocusable = true

        errorIconLayoutParams.apply {
            // Places the icon just before the bubble's start edge and centres it vertically on the
            // bubble, so it moves along with the bubble's width.
            startToEnd = -1
            endToStart = bubbleLayout.id
            topToTop = bubbleLayout.id
            bottomToBottom = bubbleLayout.id
            marginEnd = DimenUtil.dpToPx(8f)
        }
        errorIcon.layoutParams = errorIconLayoutParams
        errorIcon.visibility = View.GONE

        bubbleLayout.addView(resourceHeaderLayout)
        bubbleLayout.addView(contentTextView)
        layout.addView(errorIcon)
        layout.addView(bubbleLayout)
        addView(layout, frameLayoutParams)

        // Applies the hidden-header state, including a zero top margin, before any data has been
        // bound.
        updateResourceHeader(null)

        applyTheme()
    }

    override fun onUpdate(link: String) {
    }

    override fun applyTheme() {
        contentTextView.setTextColor(ResourceUtil.getColor("text_black"))
        val radius = DimenUtil.dpToPx(12f)
        bubbleLayout.background = ResourceUtil.createRoundRectDrawable(
            radius,
            radius,
            radius,
            radius,
            ResourceUtil.getColor("chat_bubble_blue")
        )
        resourceHeaderTv.setTextColor(ResourceUtil.getColorWithAlpha("Text_Black", 0.5f))
        resourceHeaderIndicator.setBackgroundColor(ResourceUtil.getColorWithAlpha("Text_Black", 0.12f))
    }

    /**
     * Each of the three collectors runs under launchWithBinding; the header, the text and the
     * error icon are updated independently as their flows emit.
     */
    override fun onBind(viewModel: RequestTextMessageViewModel) {
        val requestTextViewModel = viewModel

        viewHolderScope.launchWithBinding {
            requestTextViewModel.uiStateFlow.collect { uiData ->
                updateResourceHeader(uiData)
            }
        }

        viewHolderScope.launchWithBinding {
            var spanJob: Job? = null
            requestTextViewModel.contentStateFlow.collect {
                val content = it?.content.orEmpty().trimEnd()
                // Blank or null content is skipped entirely, so whatever text was shown before
                // stays on screen.
                if (content.isNotBlank()) {
                    contentTextView.text = content
                } else {
                    return@collect
                }
                // Cancels the previous highlighting pass so that, if it has not yet reached its
                // main-thread step, it cannot replace the newer text.
                spanJob?.cancel()
                spanJob = launch(Dispatchers.IO) {
                    highlightUrlsInTextView(contentTextView, content)
                }
                // The same listener instance handles taps on both the text and the bubble padding.
                val onClickListener = RequestTextClickListener(this@RequestTextMessageView, requestTextViewModel)
                contentTextView.setOnClickListener(onClickListener)
                bubbleLayout.setOnClickListener(onClickListener)
            }
        }

        setLongClickToView(contentTextView, bubbleLayout)

        viewHolderScope.launchWithBinding {
            // Emissions that keep the same qaState are dropped, so the error icon logic and the
            // retry-show stat run once per change of state.
            requestTextViewModel.messageStateFlow.distinctUntilChanged { old, new -> isSameMainState(old, new) }.collect { renderState ->
                val chatQAUnit = requestTextViewModel.chatQA.data
                renderState.qaState.let { currentState ->
                    when (currentState) {
                        QcQAUIState.MainState.ERROR -> {
                            // 是可重试错误
                            if (chatQAUnit.isRetryable() && chatQAUnit.error?.type != QcQARequestErrorType.USER_CANCEL) {
                                FallbackDelegatingLogger.log(logTag, "onError")
                                errorIcon.visibility = View.VISIBLE
                                // Reported on each entry into a retryable ERROR state, because of
                                // the distinctUntilChanged filter above.
                                requestTextViewModel.bizContext.questionReporter.statRetryShow(requestTextViewModel.chatQA.qaUiState.requestId)
                                errorIcon.setOnClickListener { handleErrorRetry(chatQAUnit, requestTextViewModel, it) }
                            } else {
                                errorIcon.visibility = View.GONE
                            }
                        }
                        else -> errorIcon.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Builds the spans off the main thread and touches the TextView only inside
     * withContext(Dispatchers.Main); the plain text set in onBind is on screen until that step
     * runs.
     */
    suspend fun highlightUrlsInTextView(textView: TextView, fullText: String) {
        val allPotentialUrls = mutableListOf<String>()
        // The pattern comes from CMS config, with a default that matches an optional http or https
        // scheme, a dotted host with a TLD of at least two letters or a dotted IPv4 address, then
        // an optional port and path. For example, "see example.com/a b" matches "example.com/a".
        val regexPattern = CMSService.getInstance().getParamConfig("cms_chat_question_url_regex_pattern", "(?:https?://)?(?:(?:[a-z0-9-]+\\.)*[a-z0-9-]+\\.[a-z]{2,}|(?:\\d{1,3}\\.){3}\\d{1,3})(?::\\d+)?(?:/[^\\s]*)?")
        val urlRegex = Regex(regexPattern, RegexOption.IGNORE_CASE)

        val spannableString = SpannableStringBuilder(fullText)

        val matches = urlRegex.findAll(fullText).toList()

        for (match in matches) {
            val startIndex = match.range.first
            // Regex ranges are inclusive, while setSpan takes an exclusive end, hence the +1.
            val endIndex = match.range.last + 1

            val detectedUrl = match.value

            // Matches the regex finds but that AiOfficeManagerProvider does not support stay as
            // plain text and are not reported.
            if (!AiOfficeManagerProvider.getInstance().isSupportedUrl(detectedUrl)) continue

            spannableString.setSpan(
                UrlClickableSpan(this, detectedUrl),
                startIndex,
                endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            allPotentialUrls.add(detectedUrl)
        }

        withContext(Dispatchers.Main) {
            textView.text = spannableString
            // The movement method is installed even when no span was added, and it then falls
            // through to the default handling for every touch.
            textView.movementMethod = LinkTouchMovementMethod
            if (allPotentialUrls.isNotEmpty()) {
                (viewModel as RequestTextMessageViewModel?)?.run {
                    // Exposure is reported only for content that did not come from the database,
                    // with the URLs joined by ";", for example "a.com;b.org".
                    if (contentStateFlow.value?.isFromDb() != true) {
                        bizContext.questionReporter.statLinkExpose(
                            chatQA.qaUiState.requestId,
                            chatQA.data.questions?.firstOrNull()?.content.orEmpty(),
                            allPotentialUrls.joinToString(";"),
                            "request",
                            null
                        )
                    }
                }
            }
        }
    }

    private fun handleErrorRetry(
        qaUnit: QcQAUnit,
        requestTextViewModel: RequestTextMessageViewModel,
        view: View,
    ) {
        val resultDetail = qaUnit.error?.detail
        // When the error detail has isEx016 set, a toast is shown and the request is not
        // regenerated, nor is a retry click reported.
        if (resultDetail != null && resultDetail.isEx016) {
            ToastManager.getInstance().showToast("文档解析失败", 0)
            return
        }
        requestTextViewModel.regenerate()
        requestTextViewModel.bizContext.questionReporter.statRetryClick(requestTextViewModel.chatQA.qaUiState.requestId)
    }

    /**
     * Equality on qaState alone means that changes to any other MessageState field never reach the
     * error-icon collector.
     */
    private fun isSameMainState(prev: MessageState, new: MessageState): Boolean {
        val prevMain = prev.qaState
        val newMain = new.qaState
        return prevMain == newMain
    }

}
