/*
 * Shows a fixed tip card in place of a card type that is not rendered natively. layoutContent
 * builds the padded root, adds the tip text made by the companion factory, and reports the
 * fallback display using the message's request id. onThemeChanged recolours the text and rounded
 * background from theme keys. Binding only switches loading off, since the card has no data to
 * show.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.utils.ViewUtils
import com.alrivik.ui.resource.ResourceUtil
import app.ui.DimensionHelper
import io.noties.markwon.recycler.opt.MarkwonAdapter
import util.DimenUtil

class UnsupportedPcCardView(
    itemView: FrameLayout,
    quarkCustomBlockHandler: QuarkCustomBlockHandler
) : ChatCardBaseHolder<UnsupportedCardViewModel>(
    itemView,
    quarkCustomBlockHandler
) {
    /**
     * Assigned in layoutContent, so onThemeChanged must not run before it. Otherwise this access
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var textView: TextView

    override fun layoutContent(rootView: FrameLayout) {
        with(ViewUtils) { rootView.consumeLongClick() }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and content height, with
        // 20dp side margins and 16dp vertical margins converted by toIntPx.
        rootView.layoutParams = FrameLayout.LayoutParams(-1, -2).apply {
            setMargins(
                DimensionHelper.toIntPx(20.0f),
                DimensionHelper.toIntPx(16.0f),
                DimensionHelper.toIntPx(20.0f),
                DimensionHelper.toIntPx(16.0f)
            )
        }
        rootView.setPadding(
            DimensionHelper.toIntPx(14.0f), DimensionHelper.toIntPx(13.0f), DimensionHelper.toIntPx(14.0f), DimensionHelper.toIntPx(13.0f)
        )
        textView = TipViewFactory.createTip(rootView)
        rootView.addView(textView, FrameLayout.LayoutParams(-1, -2))
        // Every layoutContent call sends one fallback-display report keyed by the current
        // message's request id.
        blockHandler.messageViewModel.chatQA.data.requestId.also {
            blockHandler.messageViewModel.chatContext.resultCardReporter.reportPcFallbackDisplay(it)
        }
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        // Colours are looked up by key on each theme change, so the card follows the current
        // theme.
        textView.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        // All four corners use the same 12dp radius, filled with the theme's Button_Grey colour.
        getRootView().background = ResourceUtil.getRoundRectDrawable(
            DimensionHelper.toIntPx(12.0f),
            DimensionHelper.toIntPx(12.0f),
            DimensionHelper.toIntPx(12.0f),
            DimensionHelper.toIntPx(12.0f),
            ResourceUtil.getColor("Button_Grey")
        )
    }

    override fun bindViewModel(viewModel: UnsupportedCardViewModel) {
        // Loading is turned off at once because the card shows only static text.
        viewModel.setShowLoading(false)
    }

    companion object TipViewFactory {
        fun createTip(
            rootView: ViewGroup
        ): TextView {
            val textView = TextView(rootView.context)
            // If the string resource is null or empty, the text falls back to the inline default.
            textView.text = ResourceUtil.getString(R.string.ai_chat_un_support_pc_card_tips)
                ?.takeIf { it.isNotEmpty() }
                ?:"卡片类型暂不支持展示，请前往PC端查看"
            textView.gravity = Gravity.CENTER_VERTICAL
            textView.textSize = 14.0f
            // The icon is drawn at the start edge at its intrinsic size, with a 6dp gap before the
            // text.
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_no_support, 0, 0, 0)
            textView.compoundDrawablePadding = DimenUtil.dpToPx(6)
            return textView
        }
    }
}
