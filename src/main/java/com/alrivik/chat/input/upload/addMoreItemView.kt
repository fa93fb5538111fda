/*
 * Draws the square add-more tile in the upload list: a 28dp icon centred on a rounded background.
 * The tile's own size is the given pixel height on both sides. Construction calls applyTheme once,
 * so the tile is painted before any theme change. Later calls reload the same icon and read the
 * background colour from the theme manager's current resources.
 */
package com.alrivik.chat.input.upload

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.theme.ThemeType
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.roundedimageview.RoundedImageView
import app.ui.DimensionHelper

class addMoreItemView(context: Context, val bizContext: ChatWindowContext, height: Int) : FrameLayout(context) {

    private val iconView: ImageView

    init {
        iconView = RoundedImageView(context)
        LayoutParams(DimensionHelper.toIntPx(28.0f), DimensionHelper.toIntPx(28.0f)).apply {
            iconView.scaleType = ImageView.ScaleType.FIT_XY
            gravity = Gravity.CENTER
            addView(iconView, this)
        }
        // Uses RecyclerView layout params so the view can be returned directly as a list item,
        // sized height by height.
        layoutParams = RecyclerView.LayoutParams(height, height)
        applyTheme(bizContext.themeManager.resources.type)
    }

    fun applyTheme(theme: ThemeType) {
        val drawable = ResourceUtil.getDrawable("ai_chat_input_file_input_add_more.png")
        iconView.setImageDrawable(drawable)
        val radius = DimensionHelper.toIntPx(8.0f)
        // All four corners share one 8dp radius.
        setBackgroundDrawable(ResourceUtil.getRoundRectShapeDrawable(radius, radius, radius, radius, bizContext.themeManager.resources.getColor("ai_chat_OnPage_Bg_Grey1")))
    }

}
