/*
 * Builds one rounded chip in code: a fixed-height RelativeLayout holding a 24dp icon with a bold
 * title to its right. The constructor lays out and colors the views once, and setIcon and setTitle
 * fill in content afterwards, ignoring null or blank input.
 */
package com.brarelor.panel.entry

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.alrivik.feature.quamera.tools.func.ColorResolver
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.network.URLUtil
import util.DimenUtil

class EntryPanelToolItemView @JvmOverloads constructor(
    context: Context,
    itemSize:Int,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    val itemSize:Int = itemSize


    private val container by lazy {
        RelativeLayout(context)
    }
    private val iconView by lazy {
        ImageView(context)
    }
    private val titleView by lazy {
        TextView(context)
    }

    init {
        val defaultMarginS = DimenUtil.dpToPx(5)
        val defaultMarginS2 = DimenUtil.dpToPx(5)
        val marginLeft = defaultMarginS

        // tighter right spacing when there are more than four items
        val marginRight = if (itemSize > 4)  DimenUtil.dpToPx(2) else defaultMarginS2
        // The container wraps its content horizontally and is 48dp tall, so its width is 13 + 24 +
        // 6 + 12 = 55dp plus the title text.
        val containerParam = LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(48))
        containerParam.leftMargin = marginLeft
        containerParam.rightMargin = marginRight
        addView(container, containerParam)
        setPadding(0, 0, DimenUtil.dpToPx(6), 0)

        val iconSize = DimenUtil.dpToPx(24)
        // A generated id is needed so that the title's RIGHT_OF rule can anchor to the icon.
        iconView.id = View.generateViewId()
        container.addView(
            iconView,
            RelativeLayout.LayoutParams(iconSize, iconSize).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
                leftMargin = DimenUtil.dpToPx(13)
            },
        )
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimension(10))
        titleView.typeface = android.graphics.Typeface.DEFAULT_BOLD
        container.addView(
            titleView,
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
                addRule(RelativeLayout.RIGHT_OF, iconView.id)
                leftMargin = DimenUtil.dpToPx(6)
                rightMargin = DimenUtil.dpToPx(12)
            },
        )
        apply()
    }

    fun setIcon(icon: String?) {
        // Null or blank input returns early, so whatever icon is already shown stays in place.
        if (icon.isNullOrBlank()) return
        // Strings that URLUtil accepts as URLs are loaded by Glide, and any other string is passed
        // to ResourceUtil.getDrawable.
        if (URLUtil.isUrl(icon)) {
            Glide.with(context).load(icon).into(iconView)
        } else
            iconView.setImageDrawable(ResourceUtil.getDrawable(icon))
    }

    fun setTitle(title: String?) {
        if (title.isNullOrBlank()) return
        titleView.text = title
    }

    // applies the background and colors
    private fun apply() {
        // An 18dp radius on all four corners of the 48dp-tall container leaves 12dp of straight
        // edge on each side.
        val cornerRadius = DimenUtil.dpToPx(18)
        container.background = ResourceUtil.createRoundRectDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, ResourceUtil.getColor("ai_editor_gray"))
        titleView.setTextColor(ResourceUtil.getColor("ai_editor_black75"))
        // SRC_IN tints every opaque pixel of the icon a single color, and because the filter stays
        // on the ImageView it also applies to images Glide loads later.
        iconView.setColorFilter(ColorResolver.resolveColor("ai_editor_black"), PorterDuff.Mode.SRC_IN)
    }


}
