/*
 * A TextView that shortens text to a line limit through TextEllipsizer, redoing it when its width
 * changes, and can tint a highlight string inside a trailing tag. setTruncateText stores the text
 * and settings and turns truncation on; it and onSizeChanged then call updateTruncatedText. Any
 * outside setText call turns truncation off, while internal calls set isSettingText to skip that
 * reset. While truncation is on, setMaxLines only records the target limit.
 */
package com.alrivik.feature.clouddrive.tornevo.utils

import android.content.Context
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.TextView
import com.alrivik.ui.resource.ResourceUtil
import app.clouddrive2.TextEllipsizer

class AutoTruncateTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    private var truncateEnabled = false
    private var originalText: CharSequence? = null
    private var cacheKey: String? = null
    private var lastWidth = 0
    private var targetMaxLines = 2
    private var suffixLength: Int = 2
    private var endTag: String = ""
    private var highlightText: String = ""

    init {
        // TextView's own ellipsizing is off so it does not shorten the already truncated result
        // again.
        breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
        ellipsize = null
        suffixLength = 2
        endTag = ""
        highlightText = ""
    }

    private fun updateTruncatedText() {
        if (!truncateEnabled) return

        val text = originalText ?: return
        val key = cacheKey ?: return

        // Empty text is shown as is, without calling the ellipsizer.
        if (text.isEmpty()) {
            isSettingText = true
            setText(text)
            isSettingText = false
            return
        }
        val availableWidth = width - paddingLeft - paddingRight

        // Before layout the width is zero; onSizeChanged retries once a real width exists.
        if (availableWidth <= 0) return

        // Each width gets its own key, for example "file1" at 300px becomes "file1_300".
        val cacheKey = "${key}_${availableWidth}"

        val paint = getPaint()
        // A limit of zero or less falls back to 2 lines.
        val maxLines = if (targetMaxLines <= 0) 2 else targetMaxLines

        val truncated = TextEllipsizer.ellipsize(
            text,
            cacheKey,
            paint,
            availableWidth,
            maxLines,
            suffixLength
        )


        isSettingText = true
        val filterText = truncated.replace("\n".toRegex(), "")
        // Highlighting happens only for a plain String result whose newline-free form ends with
        // endTag, and only when highlightText is set.
        if (truncated is String && filterText.endsWith(endTag) && highlightText.isNotEmpty()) {
            val sb = SpannableStringBuilder(truncated)
            val text = truncated.replace("\n", "")
            // With truncated "ab\ncdTAG", endTag "TAG" and highlightText "AG", index is 4 and
            // endTagIndex 1, so the target is the 5th newline-free position.
            val index = text.length - endTag.length
            val endTagIndex = endTag.indexOf(highlightText)
            if (endTagIndex >= 0) {
                // 将高亮文本在去掉换行后的位置映射回原文本中的下标
                var highlightIndex = -1
                var t = 0
                // Walks the real string counting only non-newline characters; in the example,
                // position 5 is 'A' at index 6 because the newline at index 2 is skipped.
                for (k in truncated.indices) {
                    if (truncated[k] != '\n') {
                        if (t == index + endTagIndex) {
                            highlightIndex = k
                            break
                        }
                        t++
                    }
                }
                if (highlightIndex >= 0) {
                    var len = 0
                    var end = highlightIndex
                    // The span end is extended over any newlines until highlightText.length
                    // visible characters are covered; in the example the span is 6 to 8.
                    for (l in highlightIndex..<truncated.length) {
                        if (len >= highlightText.length) {
                            break
                        }
                        if (truncated[l] != '\n') {
                            len++
                        }
                        end = l + 1
                    }
                    sb.setSpan(
                        ForegroundColorSpan(ResourceUtil.getColor("quark_blue", 1.0f)),
                        highlightIndex,
                        end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            setText(sb)
        } else {
            setText(truncated)
        }
        isSettingText = false
        requestLayout()
    }

    /**
     * Stores every setting before truncating, so a later resize uses the same text, key, suffix
     * length and tag.
     */
    fun setTruncateText(text: CharSequence?, cacheKey: String, suffixLength: Int = 2, endTagTips:String = "", hightLine:String = "") {
        this.cacheKey = cacheKey
        this.suffixLength = suffixLength
        this.endTag = endTagTips
        this.highlightText = hightLine
        this.originalText = text
        truncateEnabled = true
        super.setMaxLines(targetMaxLines)
        // With no width yet, truncation waits for onSizeChanged.
        if (width > 0) {
            updateTruncatedText()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A repeated width is skipped; setTruncateText's direct call does not update lastWidth.
        if (truncateEnabled && w != lastWidth && w > 0) {
            lastWidth = w
            updateTruncatedText()
        }
    }

    /**
     * While truncation is on, the new limit only takes effect at the next truncation pass.
     */
    override fun setMaxLines(maxLines: Int) {
        targetMaxLines = maxLines
        if (!truncateEnabled) {
            super.setMaxLines(maxLines)
        }
    }

    private var isSettingText = false

    override fun setText(text: CharSequence?, type: BufferType?) {
        // Only internal calls set isSettingText; any other setText drops the stored text and key
        // and turns truncation off until setTruncateText is called again.
        if (!isSettingText) {
            // 只有非程序调用的setText才重置状态
            truncateEnabled = false
            originalText = null
            cacheKey = null
            super.setMaxLines(targetMaxLines)
        }
        super.setText(text, type)
        // 强制重新测量布局
        requestLayout()
    }
}
