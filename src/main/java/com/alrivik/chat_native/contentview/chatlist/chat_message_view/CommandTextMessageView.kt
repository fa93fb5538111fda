/*
 * Shows a user's command message as an end-aligned rounded bubble with an icon and gradient text,
 * turns the URLs in that text into clickable link spans, and shows a retry icon when the request
 * failed in a retryable way. onCreate builds the views, and onBind starts two collectors on the
 * view model. One sets the text and restarts URL highlighting for each new content; the other
 * shows or hides the error icon when qaState changes. Highlighting builds the spannable off the
 * main thread and applies it on Main. There LinkTouchMethod routes taps to ExposedLinkSpan, which
 * opens the link and reports it through the view model.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view

import android.content.Context
import android.graphics.Color
import android.text.Selection
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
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
import androidx.lifecycle.Lifecycle
import app.bridge2.AiOfficeManagerProvider
import app.log.FallbackDelegatingLogger
import com.bririlin.browser.R
import com.bririlin.qc.api.QcQARequestErrorType
import com.bririlin.qc.api.QcQAUIState
import com.bririlin.qc.api.QcQAUnit
import com.uc.sdk.cms.CMSService
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageView
import com.alrivik.chat_native.contentview.chatlist.MessageState
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.ReportableMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.ui.ChatGradientTextView
import com.alrivik.chat_native.contentview.markdown.span.CardEventListener
import com.alrivik.chat_native.contentview.utils.ChatFileUtil
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.distinctUntilChanged
import util.DimenUtil
import kotlin.text.RegexOption

class CommandTextMessageView(context: Context, vhLifecycle: Lifecycle?) :
    BaseChatMessageView<ReportableMessageViewModel>(context, vhLifecycle), CardEventListener {
    /**
     * Reports the selected link with the request id and the first question's content, or an empty
     * string when there are no questions; before a view model is bound nothing is reported.
     */
    override fun onSelect(link: String) {
        val vm = viewModel
        if (vm != null) {
            vm.bizContext.questionReporter.statLinkClick(
                vm.chatQA.qaUiState.requestId,
                vm.chatQA.data.questions?.firstOrNull()?.content ?: "",
                link
            )
        }
    }

    override fun onRemove(link: String) {}

    override fun onUpdate(link: String) {

    }


    private val logTag = "RequestTextMessageView"

    private lateinit var contentLayout: LinearLayout

    lateinit var textView: ChatGradientTextView

    /**
     * Returns null until onCreate has built textView, so long-press handling can ask for it before
     * the views exist.
     */
    override fun getLongClickContentView(): View? {
        return if (::textView.isInitialized) textView else null
    }

    /**
     * Builds a ConstraintLayout holding the error icon and the bubble, a horizontal LinearLayout
     * of icon and text. Generated ids are needed because the error icon's constraints refer to the
     * bubble's id.
     */
    override fun onCreate() {
        super.onCreate()

        contentLayout = LinearLayout(context).apply {
            id = View.generateViewId()
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            background = ResourceUtil.getRoundRectDrawable(
                DimenUtil.dpToPx(12),
                DimenUtil.dpToPx(12),
                DimenUtil.dpToPx(12),
                DimenUtil.dpToPx(12),
                ResourceUtil.getColor("chat_bubble_blue")
            )
            setPadding(
                DimenUtil.floatDpToPx(11f),
                DimenUtil.floatDpToPx(10f),
                DimenUtil.floatDpToPx(16f),
                DimenUtil.floatDpToPx(10f)
            )
        }

        val iconView = ImageView(context).apply {
            id = View.generateViewId()
            layoutParams = LinearLayout.LayoutParams(DimenUtil.floatDpToPx(20f), DimenUtil.floatDpToPx(20f)).apply {
                marginEnd = DimenUtil.dpToPx(4)
            }
            setImageResource(R.drawable.cd_chat_command_ai)
        }

        textView = ChatGradientTextView(context).apply {
            id = View.generateViewId()
            gravity = Gravity.START
            textSize = 16f
            setLineSpacing(ResourceUtil.convertDipToPixels(3f), 1f)
            // Day and night use separate gradient color sets; clearing the text view's background
            // leaves only the bubble's rounded background visible.
            enableGradient = true
            gradientColors = intArrayOf(
                Color.parseColor("#8B85FE"), Color.parseColor("#0D53FF"), Color.parseColor("#2D90FF")
            )
            gradientColorsNight = intArrayOf(
                Color.parseColor("#8F90FF"), Color.parseColor("#4A7EFF"), Color.parseColor("#73ACF9")
            )
            background=null
        }

        contentLayout.addView(iconView)
        contentLayout.addView(textView)

        errorIcon = ImageView(context).apply {
            id = View.generateViewId()
            setImageResource(R.drawable.icon_attention_fill)
            visibility = View.GONE
        }

        // Anchoring the icon to the bubble's start edge and centering it vertically on the bubble
        // keeps it beside the bubble whatever width the text gives it.
        errorIcon.layoutParams = ConstraintLayout.LayoutParams(DimenUtil.floatDpToPx(20f), DimenUtil.floatDpToPx(20f)).apply {
            endToStart = contentLayout.id
            topToTop = contentLayout.id
            bottomToBottom = contentLayout.id
            marginEnd = DimenUtil.dpToPx(8)
        }

        val container = ConstraintLayout(context)
        val containerLp = FrameLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply{
            marginEnd = DimenUtil.floatDpToPx(20f)
        }
        // A width of 0 with matchConstraintDefaultWidth 1 lets the bubble wrap its text while
        // staying inside the parent constraints, and horizontalBias 1 pushes it to the end. The
        // start margin caps its width: on a 1080px-wide screen it is (1080 * 0.16).toInt() =
        // 172px.
        contentLayout.layoutParams = ConstraintLayout.LayoutParams(
            0,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            startToStart = 0
            endToEnd = 0
            horizontalBias = 1f
            marginStart = (ResourceUtil.getScreenWidth() * 0.16f).toInt() // 留出空间给 errorIcon
            matchConstraintDefaultWidth = 1
        }
        container.addView(errorIcon)
        container.addView(contentLayout)

        addView(container, containerLp)
        // afterBind replaces the background set in the apply block with one built from floatDpToPx
        // radii.
        afterBind()
    }

    /**
     * Recreates the rounded bubble background from the chat_bubble_blue color; onCreate calls it
     * once after building the views.
     */
    override fun afterBind() {
        contentLayout.background = ResourceUtil.getRoundRectDrawable(
            DimenUtil.floatDpToPx(12f),
            DimenUtil.floatDpToPx(12f),
            DimenUtil.floatDpToPx(12f),
            DimenUtil.floatDpToPx(12f),
            ResourceUtil.getColor("chat_bubble_blue")
        )
    }

    lateinit var errorIcon: ImageView

    override fun onBind(viewModel: ReportableMessageViewModel) {
        val vm = viewModel
        viewHolderScope.launchWithBinding {
            var highlightJob: Job? = null
            // Each emission with non-blank trimmed content sets plain text at once, then cancels
            // any highlighting still running for earlier content before starting new highlighting.
            // This stops an older, slower job from overwriting newer text. Null or blank content
            // leaves the previous text in place.
            vm.contentStateFlow.collect {
                val content = it?.content?.trimEnd()?.toString()
                if (!content.isNullOrBlank()) {
                    textView.text = content
                    highlightJob?.cancel()
                    highlightJob = launch(Dispatchers.IO) {
                        highlightUrlsInTextView(textView, content)
                    }
                }
            }
        }
        setLongClickToView(textView)

        val printDebug: (String)->Unit = { msg->
            FallbackDelegatingLogger.instance.log(logTag, msg)
        }
        // Used by distinctUntilChanged so that only a change of qaState reaches the collector;
        // emissions that differ in other MessageState fields are dropped.
        fun isSameQaState(u1: MessageState, u2: MessageState): Boolean {
            return u1.qaState == u2.qaState
        }
        viewHolderScope.launchWithBinding {
            vm.messageStateFlow
                .distinctUntilChanged(::isSameQaState)
                .collect { u ->
                    val qaUnit = vm.chatQA.data
                    when (u.qaState) {
                        // The icon appears only for a retryable error that was not a user cancel.
                        // Each time ERROR arrives, the retry exposure is reported and the click
                        // listener is rebound to the current qaUnit. Every other state hides the
                        // icon.
                        QcQAUIState.MainState.ERROR -> {
                            if (qaUnit.isRetryable() && qaUnit.error?.type != QcQARequestErrorType.USER_CANCEL) {
                                printDebug("onError")
                                errorIcon.visibility = View.VISIBLE
                                vm.bizContext.questionReporter.statRetryShow(vm.chatQA.qaUiState.requestId)
                                errorIcon.setOnClickListener { onErrorRetry(qaUnit, vm, it) }
                            } else {
                                errorIcon.visibility = View.GONE
                            }
                        }

                        else -> {
                            errorIcon.visibility = View.GONE
                        }
                    }

                }
        }
    }

    private fun onErrorRetry(
        qaUnit: QcQAUnit,
        vm: ReportableMessageViewModel,
        view: View
    ) {
        // An error whose detail has isEx016 set only shows a toast and returns, without
        // regenerating or reporting a retry click.
        if (qaUnit.error?.detail?.isEx016 == true) {
            ToastManager.getInstance().showToast("文档解析失败", 0)
            return
        }
        vm.regenerate()
        vm.bizContext.questionReporter.statRetryClick(vm.chatQA.qaUiState.requestId)
    }

    /**
     * Called from onBind on Dispatchers.IO. The pattern comes from the CMS key with the given
     * default and is matched case-insensitively.
     */
    suspend fun highlightUrlsInTextView(textView: TextView, text: String) {
        val exposedUrls = mutableListOf<String>()
        // 域名或 IPv4 地址的正则表达式，可由 CMS 配置
        val urlRegex = CMSService.getInstance().getParamConfig("cms_chat_question_url_regex_pattern","(?:https?://)?(?:(?:[a-z0-9-]+\\.)*[a-z0-9-]+\\.[a-z]{2,}|(?:\\d{1,3}\\.){3}\\d{1,3})(?::\\d+)?(?:/[^\\s]*)?")!!
            .toRegex(RegexOption.IGNORE_CASE)
        val spannable = SpannableStringBuilder(text)
        // 收集所有URL匹配
        val matches = urlRegex.findAll(text).toList()
        for (match in matches) {
            val start = match.range.first
            // Converts the inclusive range end to the exclusive end setSpan expects. For "see
            // example.com/a", the match covers 4..16, so the span runs from 4 to 17.
            val end = match.range.last + 1
            val url = match.value
            // Matches that isUrlClickable rejects stay plain text and are left out of the exposure
            // report.
            if (AiOfficeManagerProvider.getInstance().isUrlClickable(url).not()) continue
            spannable.setSpan(ExposedLinkSpan(this,url), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            exposedUrls.add(url)
        }

        // Applying the spannable on Main replaces the plain text set in onBind. Exposure is
        // reported only when at least one link was spanned and the content is not marked as loaded
        // from the database; null content also counts as not from the database. The links are
        // joined with ";".
        return withContext(Dispatchers.Main) {
            textView.text = spannable
            textView.movementMethod = LinkTouchMethod // 用于检测链接点击
            if (exposedUrls.isNotEmpty()) {
                viewModel?.let { vm ->
                    if (vm.contentStateFlow.value?.isFromDb() != true) {
                        vm.bizContext.questionReporter.statLinkExpose(
                            requestId = vm.chatQA.qaUiState.requestId,
                            requestContent = vm.chatQA.data.questions?.firstOrNull()?.content.orEmpty(),
                            links = exposedUrls.joinToString(";"),
                            position = "request",
                            null,
                        )
                    }
                }
            }
        }
    }

    /**
     * Being an object, one instance and one lastPressTime are shared by every text view that uses
     * it. A DOWN on a link selects the span and records the time. An UP on a link clicks it only
     * when the press lasted less than the long-press timeout, which leaves longer presses to the
     * long-click handling.
     */
    object LinkTouchMethod : LinkMovementMethod() {
        private var lastPressTime = 0L

        override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
            val action = event.action
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                // Converts the touch point to layout coordinates by removing padding and adding
                // scroll, then finds the character offset. getSpans(off, off) returns the spans
                // covering that offset.
                val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
                val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
                val layout = widget.layout
                val line = layout.getLineForVertical(y)
                val off = layout.getOffsetForHorizontal(line, x.toFloat())
                val links = buffer.getSpans(off, off, ClickableSpan::class.java)
                if (links.isNotEmpty()) {
                    when (action) {
                        MotionEvent.ACTION_DOWN -> {
                            Selection.setSelection(
                                buffer,
                                buffer.getSpanStart(links[0]),
                                buffer.getSpanEnd(links[0])
                            )
                            lastPressTime = System.currentTimeMillis()
                        }
                        MotionEvent.ACTION_UP -> {
                            val clickDuration = System.currentTimeMillis() - lastPressTime
                            if (clickDuration < ViewConfiguration.getLongPressTimeout()) {
                                links[0].onClick(widget)
                            }
                        }
                    }
                    // Consuming DOWN and UP over a link keeps LinkMovementMethod from also
                    // handling the touch.
                    return true
                } else {
                    // Touches outside any link clear the selection and fall through to
                    // LinkMovementMethod.
                    Selection.removeSelection(buffer)
                }
            }
            return super.onTouchEvent(widget, buffer, event)
        }
    }

    /**
     * Each span instance ignores a click arriving less than 1333 ms after its previous accepted
     * click; the first click always passes because lastClickTime starts null.
     */
    class ExposedLinkSpan(private val textView: CommandTextMessageView, private val url: String) : ClickableSpan() {
        private var lastClickTime: Long? = null

        override fun onClick(widget: View) {
            val currentTime = System.currentTimeMillis()
            lastClickTime?.let { lastTime ->
                if (currentTime - lastTime < 1333) {
                    return
                }
            }
            lastClickTime = currentTime

            val viewModel = textView.viewModel
            // Hides the input bar, then opens the link with the "request_text" source.
            viewModel?.hideInputBar()

            ChatFileUtil.openLink(url, "request_text")

            // 发送反馈
            textView.viewModel?.let {vm->
                val matchedString = textView.textView.text?.toString() ?: ""
                vm.sendFeedback(query = matchedString, url = url)
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Replaces the link color that ClickableSpan's default drawing sets with Button_Blue,
            // keeping the rest of that default styling.
            ds.color = ResourceUtil.getColor("Button_Blue") // 设置蓝色
        }
    }

}
