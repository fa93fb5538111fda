/*
 * Builds a horizontal row of two equal-width text segments, search then chat, and lays the chat
 * operation layer over the row. Taps go to DualModeStateManager.switchMode with reason "click".
 * The widget registers itself as a mode listener, so every switch comes back through onModeChanged
 * and recolours the selected segment. The segment texts come from the observed
 * DualModeTextProvider config. A missing or empty text falls back to the built-in defaults.
 */
package com.alrivik.feature.homepage.dualmode

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.feature.homepage.operation.chatentry.ChatOperationLayer
import com.alrivik.ui.resource.ResourceUtil
import homeconfig.DualModeTextProvider

/**
 * The switch at the bottom of the home search bar in dual mode: two segments, search and chat,
 * the selected one following [DualModeStateManager]; tapping a segment switches the mode. The
 * chat operation layer (its lottie effects) is laid over the switch.
 */
class DualModeSwitchWidget(context: Context, private val chatLayer: ChatOperationLayer) :
    FrameLayout(context), DualModeListener {

    private val searchText = createSegment(context)
    private val chatText = createSegment(context)

    init {
        val segments = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        // Each segment gets its own params, with width 0 and weight 1, so the two split the row's
        // width evenly.
        val segmentParams = { LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f) }
        segments.addView(searchText, segmentParams())
        segments.addView(chatText, segmentParams())
        addView(segments, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The layer is added after the segments, so it draws over them and covers the whole
        // switch.
        addView(chatLayer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        searchText.setOnClickListener { DualModeStateManager.switchMode(MODE_NORMAL, REASON_CLICK) }
        chatText.setOnClickListener { DualModeStateManager.switchMode(MODE_DUAL, REASON_CLICK) }
        // The texts and colours are applied once at the end of init, so the segments look right
        // before any mode change or config update arrives.
        DualModeStateManager.addListener(this)
        DualModeTextProvider.dualModeConfig.observe { updateTexts() }
        updateTexts()
        onThemeChanged()
    }

    /**
     * The reason is ignored: the selection is read back from DualModeStateManager.isDualMode, not
     * from mode.
     */
    override fun onModeChanged(mode: Int, reason: String) {
        updateSelection()
    }

    /** Recolors the segments and the background for the current skin. */
    fun onThemeChanged() {
        // A new drawable is made on each call, so a skin change picks up the current Button_Grey
        // colour.
        background = GradientDrawable().apply {
            cornerRadius = ResourceUtil.dpToPx(14f).toFloat()
            setColor(ResourceUtil.getColor("Button_Grey"))
        }
        updateSelection()
    }

    private fun updateTexts() {
        val config = DualModeTextProvider.dualModeConfig.value
        // takeIf turns an empty text into null, so the elvis falls back: a null config or a
        // searchBtnText of "" both give DEFAULT_SEARCH_TEXT.
        searchText.text = config?.searchBtnText?.takeIf { !TextUtils.isEmpty(it) } ?: DEFAULT_SEARCH_TEXT
        chatText.text = config?.chatBtnText?.takeIf { !TextUtils.isEmpty(it) } ?: DEFAULT_CHAT_TEXT
    }

    private fun updateSelection() {
        val dual = DualModeStateManager.isDualMode
        // The selected segment gets Text_Grey1 and the other gets Text_Grey3. For example, in dual
        // mode chat is Grey1 and selected.
        searchText.setTextColor(ResourceUtil.getColor(if (dual) "Text_Grey3" else "Text_Grey1"))
        chatText.setTextColor(ResourceUtil.getColor(if (dual) "Text_Grey1" else "Text_Grey3"))
        searchText.isSelected = !dual
        chatText.isSelected = dual
    }

    private fun createSegment(context: Context) = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        setSingleLine(true)
        ellipsize = TextUtils.TruncateAt.END
    }

    companion object {
        /**
         * These match DualModeListener's values: 1 for dual, 0 for normal.
         */
        private const val MODE_NORMAL = 0
        private const val MODE_DUAL = 1
        private const val REASON_CLICK = "click"
        private const val DEFAULT_SEARCH_TEXT = "搜索"
        private const val DEFAULT_CHAT_TEXT = "对话"
    }
}
