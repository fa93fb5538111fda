package com.alrivik.chat.input

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.input.text.BottomOverlayView
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.input.text.EditTextBar
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat.web.WebContentControl
import util.DimenUtil
import java.lang.ref.WeakReference

/**
 * The input bar of the web chat window: the inspiration prompts (when the agent has them), the
 * "more" panel, the text bar, the bottom overlay and, when the agent's content statement is on,
 * the statement line under it. Built by ChatView and handed to the store through setChatInputBar.
 */
@SuppressLint("ViewConstructor")
class ChatInputBarLayer(
    private val windowContext: ChatWindowContext,
    private val store: InputBarVModel,
) : LinearLayout(windowContext.context), InputBarView {

    private val inspirationView: View? = store.featureHandler?.getView() as? View
    private val bottomMoreView = FrameLayout(context)
    val textBar = EditTextBar(context)
    private val bottomOverlay = BottomOverlayView(context)
    private val statementView: TextView? = windowContext.agentConfig.fallbackConfig
        ?.takeIf { it.enable }
        ?.let { config ->
            TextView(context).apply {
                text = config.text
                textSize = 11f
                gravity = Gravity.CENTER
            }
        }
    private var contentWebControl: WebContentControl? = null

    init {
        orientation = VERTICAL
        inspirationView?.let { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)) }
        bottomMoreView.visibility = GONE
        addView(bottomMoreView, LayoutParams(LayoutParams.MATCH_PARENT, BottomOverlayView.sizes.extraHeight()))
        addView(textBar, LayoutParams(LayoutParams.MATCH_PARENT, BottomOverlayView.sizes.barHeight()))
        addView(bottomOverlay, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        statementView?.let { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, bottomExtraHeight())) }
        windowContext.themeManager.registerThemeChange(true, WeakReference(this))
        onThemeTypeChanged(windowContext.themeManager.themeType)
    }

    override fun getView(): View = this

    override fun getBottomOverlayView(): BottomOverlayView = bottomOverlay

    @Deprecated("use Bridger to communicate with content view model")
    override fun setContentWebControl(contentWebControl: WebContentControl) {
        this.contentWebControl = contentWebControl
    }

    /** The bar shows only while the window is in the foreground. */
    override fun setOverlayShown(shown: Boolean) {
        visibility = if (shown) VISIBLE else GONE
    }

    override fun onThemeTypeChanged(themeType: ThemeType) {
        val color = windowContext.agentConfig.fallbackConfig?.textColor?.getColor(themeType)
        if (color != null) {
            statementView?.setTextColor(color)
        }
    }

    /** Hides the "more" panel; [notify] reports the hide when the panel was showing. */
    fun hideBottomMoreView(notify: Boolean) {
        if (bottomMoreView.visibility != VISIBLE) {
            return
        }
        bottomMoreView.visibility = GONE
        if (notify) {
            store.sendEvent(InputBarEvents.MorePanelHide)
        }
    }

    fun setInspirationVisible(visible: Boolean) {
        inspirationView?.visibility = if (visible) VISIBLE else GONE
    }

    companion object {
        /** Height of the content statement line under the bar. */
        private const val STATEMENT_HEIGHT_DP = 20f

        @JvmStatic
        fun bottomExtraHeight(): Int = DimenUtil.dpToPx(STATEMENT_HEIGHT_DP)
    }
}
