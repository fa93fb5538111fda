/*
 * Renders the first message of a doc sub-card as a fixed-height markdown view inside the card
 * container, creating the view once and updating its text on each render. The visibility listener
 * is told onHide at the start of each render and onShow once the reply is finished or when there
 * is nothing to show. While the reply is still streaming and delayed markdown is enabled, long
 * text is rendered once in truncated form and then held until the reply finishes. Theme changes
 * refresh the markdown view and, for the square style, redraw the container's rounded, stroked
 * background.
 */
package com.alrivik.chat_native.contentview.markdown.card.doc.manager

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.chat.config.AiChatConfig
import com.bririlin.qc.api.QcQAUIState
import com.alrivik.chat_native.contentview.markdown.MarkdownThemeColors
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.BasicMarkdownView
import com.alrivik.chat_native.contentview.markdown.card.MarkdownStyleType
import com.alrivik.chat_native.contentview.markdown.card.doc.config.CardConfig
import com.alrivik.chat_native.contentview.utils.StringUtils2
import com.alrivik.chat_native.contentview.utils.ViewUtils
import com.alrivik.ui.resource.ResourceUtil
import cardaction.CardJumpAction
import kotlinx.coroutines.launch
import app.events.VisibilityListener
import app.ui.DimensionHelper
import util.DimenUtil

class MarkdownContentRenderer(
    private val customBlockHandler: QuarkCustomBlockHandler?,
    private val uiState: QcQAUIState?
) : ContentRenderer {

    private var contentView: BasicMarkdownView? = null
    private var container: FrameLayout? = null
    /**
     * Overwritten from the first message on each render; onThemeChanged reads it to decide on the
     * square background.
     */
    private var styleType: String? = "0"
    /**
     * Set on the first truncated render of a long streaming text so later streaming renders return
     * early; nothing shown here clears it.
     */
    private var hasPendingRender: Boolean = false
    /**
     * Kept so the click listener, created once, sends its action to the view model of the most
     * recent config.
     */
    private var cardConfig: CardConfig? = null

    override fun render(layout: FrameLayout, config: CardConfig, listener: VisibilityListener) {
        // Each render starts hidden; the paths below call onShow only when the reply is finished
        // or there are no messages.
        listener.onHide()

        cardConfig = config
        val msg = config.data.subCardMsg?.msgs
        if (!msg.isNullOrEmpty()) {
            val item = msg[0]
            styleType = item.styleType ?: "0"
            container = layout
            // The view and its layout params, including the top margin, are built only on the
            // first render with messages; later style changes do not alter them.
            if (contentView == null) {
                layout.removeAllViews()
                contentView = BasicMarkdownView(layout.context).apply {
                    setEnableAutoScroll(false)
                    // Square style gets a 16dp top margin, any other style none.
                    val marginDp = if(TextUtils.equals(styleType,
                         MarkdownStyleType.SQUARE.key)) 16f else 0f
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DimenUtil.dpToPx(156f)
                    ).apply {
                        setMargins(DimenUtil.dpToPx(0f), DimenUtil.dpToPx(marginDp), DimenUtil.dpToPx(0f), DimenUtil.dpToPx(0f))
                    }
                    setOnClickListener(object : ViewUtils.DebouncedClickListener() {
                        override fun onDebouncedClick(v: View?) {
                            val config = cardConfig ?: return
                            config.viewModel.sendAction(CardJumpAction)
                        }
                    })
                    layout.addView(this)
                }
            }
            val params = layout.layoutParams
            // Widens the container's side margins to 36dp for the square style, only when its
            // params support margins.
            if (TextUtils.equals(styleType, MarkdownStyleType.SQUARE.key) && params is ViewGroup.MarginLayoutParams) {
                val marginDp = DimenUtil.dpToPx(36f)
                params.leftMargin = marginDp
                params.rightMargin = marginDp
                layout.layoutParams = params
            }
            contentView?.visibility = View.VISIBLE

            // Without a UI state the reply counts as unfinished.
            val isFinish: Boolean = uiState?.mainState?.isFinish() ?: false

            var text: String = item.text ?: ""

            val optimizeEnable = AiChatConfig.isMdDelayEnabled()
            // 是否需要分段
            val needSplit: Boolean = optimizeEnable && text.length > 1000

            // onShow fires before the markdown update is launched, not after it completes.
            if (isFinish) {
                listener.onShow()
            }

            if (!isFinish && needSplit) {
                if (hasPendingRender) return
                // Also skipped when the view reports its content already filled, so a filled view
                // is not redrawn during streaming.
                if (contentView?.isContentFill() == true) return
                hasPendingRender = true
            }

            val targetText: String = text
            // The single pass allowed for long streaming text goes through StringUtils2.truncate
            // with a limit of 1000.
            text = if (!isFinish && needSplit) {
                StringUtils2.truncate(targetText, 1000)
            } else {
                targetText
            }
            var markdownConfig = MarkdownThemeColors.Builder()
                .setTextSize(14f)
                .setLineHeight(DimensionHelper.toPx(22f))
                .setHeadingSpacing(0)
                .setQuoteSpacing(DimensionHelper.toIntPx(8f))
                .setListSpacing(0)
                .setPadding(DimensionHelper.toIntPx(16f), DimensionHelper.toIntPx(8f))

            // A value starting with "#" is parsed as a color string, any other as a resource color
            // name; a parse or lookup failure yields null.
            var parseColor = item.colors?.textColor
                ?.takeIf { it.isNotEmpty() }
                ?.let {
                    runCatching {
                        if(it.startsWith("#")) Color.parseColor(it) else ResourceUtil.getColor(it)
                    }.getOrNull()
                }
            if(parseColor != null){
                markdownConfig.setLightColor(parseColor).setDarkColor(parseColor)
            }else{
                // Without a usable text color, fixed default colors are set for the light and dark
                // themes.
                markdownConfig.setLightColor(0xff666666.toInt()).setDarkColor(0xff999999.toInt())
            }

            val mdConfig = markdownConfig.build()
            // The update runs in the handler's coroutine scope; if the handler or its scope is
            // null, the markdown is not updated at all.
            customBlockHandler?.coroutineScope?.launch {
                contentView?.updateMarkdown(
                    text,
                    isFinish,
                    holderFactory = null,
                    handler = customBlockHandler,
                    cardViewModel = config.viewModel,
                    theme = mdConfig
                )
            }
        } else {
            // No messages: the container is cleared and reported shown right away.
            layout.removeAllViews()
            listener.onShow()
        }
    }

    override fun onThemeChanged() {
        contentView?.updateTheme()

        // Only the square style gets a background here; others keep whatever the container already
        // has.
        if (styleType == MarkdownStyleType.SQUARE.key) {
            val strokeColor = ResourceUtil.getColor("Default_Black5")
            val bg = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // Radii come in x,y pairs per corner, clockwise from top-left, so the top two
                // corners are rounded at 8dp and the bottom ones stay square.
                cornerRadii = floatArrayOf(
                    DimenUtil.dpToPx(8f).toFloat(),
                    DimenUtil.dpToPx(8f).toFloat(),
                    DimenUtil.dpToPx(8f).toFloat(),
                    DimenUtil.dpToPx(8f).toFloat(),
                    0f,
                    0f,
                    0f,
                    0f
                )
                setColor(ResourceUtil.getColor("Panel_Bg_White1"))
                setStroke(DimenUtil.dpToPx(1), strokeColor)
            }
            // container is set only by a render with messages, so before that no background is
            // applied.
            container?.background = bg
        }
    }
}
