/*
 * Shows a bold "add book" label with an 18dp tinted icon at its start, on a 4dp rounded
 * background. The init block sets up the icon, the colors and the background once. After that,
 * onLayout moves the icon's bounds on every layout pass so that the icon and the measured text are
 * centered together as one block.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.selectbook

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.bririlin.browser.R
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper

class AddBookItemView(context: Context) : AppCompatTextView(context) {

    /**
     * The field keeps the icon after init so that onLayout can move its bounds later.
     */
    private var mAddIcon: Drawable? = null

    init {
        mAddIcon = ContextCompat.getDrawable(context, R.drawable.icon_publish_content_add_book)
        // setCompoundDrawables uses the drawable's own bounds, so the bounds must be set before
        // that call or the icon is not drawn at a size.
        mAddIcon?.setBounds(0, 0, DensityUtils.dipToPx(context, 18f), DensityUtils.dipToPx(context, 18f))
        setCompoundDrawables(mAddIcon, null, null, null)
        paint.isFakeBoldText = true
        setTextColor(context.resources.getColor(R.color.CO2))
        // The icon gets the same CO2 color as the text.
        mAddIcon?.let {
            it.colorFilter = SkinHelper.createLightingFilter(
                context.resources.getColor(R.color.CO2)
            )
        }
        val selectedColor = context.resources.getColor(R.color.CO8)
        val radius = DensityUtils.dipToPx(context, 4f)
        val selectedBg = SkinHelper.createRoundRectDrawable(
            selectedColor,
            radius, radius, radius, radius
        )
        background = selectedBg
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Example at density 3 with a view 200px wide and text 60px wide: the icon is 54px, so the
        // content is 114px. Then (200 - 114) / 2 - 12 gives an icon left edge of 31.
        val textWidth = paint.measureText(text.toString())
        val iconWidth = DensityUtils.dipToPx(context, 18f)
        val contentWidth = (textWidth + iconWidth).toInt()

        // Place the icon so that icon and text are centered together
        val realLeft = (width - contentWidth) / 2 - DensityUtils.dipToPx(context, 4f)
        mAddIcon?.let { drawable ->
            drawable.setBounds(
                realLeft,
                0,
                realLeft + iconWidth,
                DensityUtils.dipToPx(context, 18f)
            )
        }
    }


}
