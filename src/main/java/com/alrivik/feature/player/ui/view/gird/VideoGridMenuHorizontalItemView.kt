/*
 * Builds a horizontal menu cell with a 24dp icon followed by a single-line title, padded 11dp on
 * every side. The constructor creates both children once. Bind copies an
 * AiFullscreenDetectedResult into them, picks the text colour from the theme flag and the enabled
 * state, and replaces the cell's own background with a rounded drawable whose kind depends on the
 * highlight flag and the item's background colour. The bound item is kept so getInfo can return it
 * later.
 */
package com.alrivik.feature.player.ui.view.gird

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.BorderRoundDrawable
import com.alrivik.ui.widget.RoundRectDrawable
import detection.AiFullscreenDetectedResult
import dimen.DimenUtils
import util.StringUtils2

/**
 * 宫格中的按钮样式
 */
class VideoGridMenuHorizontalItemView(
    context: Context?,
    private val useThemeColor: Boolean
) : LinearLayout(context) {

    /**
     * Holds the last non-null item passed to bind; it stays null until then, and a later null bind
     * leaves it unchanged.
     */
    private var info: AiFullscreenDetectedResult? = null
    private val iconView: ImageView
    private val titleView: TextView

    init {
        orientation = HORIZONTAL
        // The cell takes focus and clicks as a whole; the icon and title never take focus
        // themselves.
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        val size = DimenUtils.dp(24f)
        iconView = ImageView(this.context).apply {
            isClickable = false
            isFocusable = false
            // Inside apply, this is the ImageView, but addView resolves to the enclosing
            // LinearLayout, so the icon is added as the first child, before the title.
            addView(this, LayoutParams(size, size))
        }
        titleView = TextView(this.context).apply {
            isClickable = false
            isFocusable = false
            isSingleLine = true
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dp(12f).toFloat())
            this.gravity = Gravity.CENTER
        }.apply {
            val iconParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            iconParams.gravity = Gravity.CENTER_VERTICAL
            // Puts a 6dp gap between the icon and the title text.
            iconParams.leftMargin = DimenUtils.dp(6f)
            addView(this, iconParams)
        }
        val padding = DimenUtils.dp(11f)
        setPadding(padding, padding, padding, padding)
    }

    fun bind(item: AiFullscreenDetectedResult?) {
        if (item == null) return
        info = item
        // The view id mirrors the item id, so cells can be told apart or looked up by it.
        id = item.id

        //显示的图标
        val iconName = if (item.isHighlighted && StringUtils2.isEmpty(null)) null else item.icon
        iconView.setImageDrawable(ResourceUtil.getDrawable(iconName))
        titleView.text = item.title
        val color = if (useThemeColor) {
            ResourceUtil.getColor("default_maintext_gray")
        } else {
            Color.WHITE
        }
        // Disabled items keep the same hue at half alpha.
        titleView.setTextColor(
            if (!item.isEnabled) ResourceUtil.withAlpha(0.5f, color) else color
        )
        // info was assigned item just above, so this assertion cannot fail here.
        val info = info!!
        if (info.isHighlighted) {
            // A highlighted item with a transparent background gets a BorderRoundDrawable built
            // from the theme grey or #ff333333, a 2dp width and white; any other background colour
            // is passed as every colour argument instead.
            val drawable: Drawable = if (info.background == Color.TRANSPARENT) {
                BorderRoundDrawable(
                    DimenUtils.dp(12f),
                    if (useThemeColor) {
                        ResourceUtil.getColor("default_maintext_gray")
                    } else {
                        Color.parseColor("#ff333333")
                    },
                    DimenUtils.dp(2f).toFloat(),
                    Color.WHITE
                )
            } else {
                BorderRoundDrawable(
                    DimenUtils.dp(12f),
                    info.background,
                    DimenUtils.dp(0f).toFloat(),
                    info.background,
                    info.background shr 24,
                    info.background shr 24
                )
            }
            background = drawable
        } else {
            // Non-highlighted cells get a plain rounded rectangle, faded to half alpha when the
            // item is disabled.
            val color1 = if (useThemeColor) {
                ResourceUtil.getColor("default_button_gray")
            } else {
                Color.parseColor("#ff333333")
            }
            val drawable = RoundRectDrawable(
                DimenUtils.dp(12f),
                if (item.isEnabled) color1 else ResourceUtil.withAlpha(
                    0.5f,
                    color1
                )
            )
            background = drawable
        }
    }

    fun getInfo(): AiFullscreenDetectedResult? {
        return info
    }
}
