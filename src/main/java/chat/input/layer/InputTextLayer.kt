/*
 * Customizes the compose input bar. The clear and full-screen icons start hidden, the text is
 * capped at 8 lines and the right padding starts at 16dp. When the full-screen button is enabled,
 * a height result of 3 or more shows the full-screen icon and widens the right padding to 46dp to
 * make room for it.
 */
package chat.input.layer

import android.view.View
import app.brarelor.listener.AiChatInputBar
import chat.input.bar.ComposeInputBar
import chat.input.bar.isFullScreenBtnEnabled
import util.DimenUtil

internal class InputTextLayer(private val context: AiChatInputBar) :
    ComposeInputBar(context) {
    /**
     * Remembers whether the icon is showing, so the display report fires once per
     * collapsed-to-expanded change. It is cleared on reset.
     */
    private var expanded = false

    init {
        clearIcon.visibility = View.GONE
        fullScreenIcon.visibility = View.GONE
        editText.maxLines = 8
        editText.setPadding(textPaddingStart, textPaddingTop, DimenUtil.dp(16f), 0)
    }

    private fun applyMinHeight() {
        val editText = editText
        editText.minHeight = DimenUtil.dp(40f)
    }

    /**
     * Left empty, so the clear icon stays hidden.
     */
    override fun updateClearIcon(text: String) {}

    /**
     * Example: a result going from 2 to 3 reports, shows the icon and changes the padding from
     * 16dp to 46dp. Going from 3 to 4 does none of that, because the state and padding already
     * match. When the button is disabled, nothing changes.
     */
    override fun onHeightChanged(result: Int) {
        if (isFullScreenBtnEnabled()) {
            val showExpand = result >= 3
            // 展开
            if (showExpand && !expanded) {
                context.inputReporter?.reportFullscreenDisplay()
            }
            expanded = showExpand
            fullScreenIcon.visibility = if (expanded) View.VISIBLE else View.GONE
            if (result >= 3 && editText.paddingRight != DimenUtil.dp(46f)) {
                editText.setPadding(textPaddingStart, textPaddingTop, DimenUtil.dp(46f), 0)
                return
            }
            if (result < 3 && editText.paddingRight != DimenUtil.dp(16f)) {
                editText.setPadding(textPaddingStart, textPaddingTop, DimenUtil.dp(16f), 0)
                return
            }
        }
    }

    /**
     * Overrides the cap of 8 lines set at construction.
     */
    fun setMaxLines2(maxLines: Int) {
        editText.maxLines = maxLines
    }

    override fun apply() {
        super.apply()
        applyMinHeight()
    }

    /**
     * The minimum height is applied again after the base reset.
     */
    override fun reset() {
        super.reset()
        expanded = false
        applyMinHeight()
    }
}
