/*
 * Shows a comment header with a locale-formatted reply count and two sort labels. Tapping the
 * label that is not active stores its sort type, restyles both labels and passes the type to
 * onSortClickListener. The same stored type decides which label updateSkin highlights. Skin
 * updates are only received while the view is attached, because registration follows
 * onAttachedToWindow and onDetachedFromWindow.
 */
package com.norveza.platform.community.quark.post.detail.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import b60.SkinAware
import com.bririlin.browser.R
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.framework.util.NumberFormatUtils
import com.norveza.platform.skin.SkinHelper

class CommentHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), SkinAware {
    private val replyCountView: TextView
    private val hottestView: TextView
    private val newestView: TextView

    /**
     * Active sort, 0 for the hottest label and 1 for the newest. It starts at 0, so a tap on the
     * hottest label is ignored until newest has been chosen. Any other value leaves the label
     * styles unchanged.
     */
    private var sortType = 0

    /**
     * Fires only after a real switch. setSortStyle never calls it, so a caller syncing state from
     * outside gets no callback.
     */
    var onSortClickListener: ((type: Int) -> Unit)? = null

    init {
        View.inflate(context, R.layout.qk_post_comment_header_layout, this)
        // Full width, with the height fixed at 45 dp converted to pixels for the device density.
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 45f))

        replyCountView = findViewById(R.id.reply_count)
        hottestView = findViewById<TextView>(R.id.hottest).apply {
            setOnClickListener {
                if (sortType != 0) { // 不等于时点击才切换
                    // The view is restyled before the listener runs, so the listener sees the new
                    // highlight already applied.
                    setSortStyle(0)
                    onSortClickListener?.invoke(0)
                }
            }
        }
        newestView = findViewById<TextView>(R.id.newest).apply {
            setOnClickListener {
                if (sortType != 1) { // 不等于时点击才切换
                    setSortStyle(1)
                    onSortClickListener?.invoke(1)
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Repainting right after registering picks up any skin change made while the view was
        // detached.
        SkinHelper.registerSkinListener(context, this)
        updateSkin()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    fun setCommentCount(count: Int) {
        val countText = NumberFormatUtils.formatCountByLocale(count)
        replyCountView.text = countText
    }

    /**
     * Stores the type and repaints immediately without notifying the listener.
     */
    fun setSortStyle(sortType: Int) {
        this.sortType = sortType
        updateSkin()
    }

    override fun updateSkin() {
        // The background is repainted for every sort value; only the label styling depends on the
        // branch below.
        setBackgroundColor(resources.getColor(R.color.CO9))
        // The selected label gets CO1 and fake bold, and the other gets CO2 without bold. For
        // example, sortType 1 makes newest CO1 and bold, and hottest CO2 and regular.
        when (sortType) {
            0 -> {
                hottestView.setTextColor(resources.getColor(R.color.CO1))
                hottestView.paint.isFakeBoldText = true
                newestView.setTextColor(resources.getColor(R.color.CO2))
                newestView.paint.isFakeBoldText = false
            }
            1 -> {
                hottestView.setTextColor(resources.getColor(R.color.CO2))
                hottestView.paint.isFakeBoldText = false
                newestView.setTextColor(resources.getColor(R.color.CO1))
                newestView.paint.isFakeBoldText = true
            }
        }
    }
}
