/*
 * Creates an icon-and-text button for the bottom row, sized as a flex child and styled through one
 * call that forwards every setting to IconTextButton's setBtnParams.
 */
package com.alrivik.feature.quamera.photoviewer.universalize.ui

import android.graphics.Color
import android.graphics.drawable.Drawable
import com.google.android.flexbox.FlexboxLayout
import com.alrivik.feature.quamera.tools.func.MellaZoIconUtil
import util.DimenUtil
import com.alrivik.feature.quamera.widget.IconTextButton
import appcontext.AppContextHolder

class PreviewBtn : IconTextButton(AppContextHolder.getContext()) {

    /**
     * FlexboxLayout params suit a BottomLayout parent; the height defaults to 44dp, the same as
     * that row.
     */
    fun size(width: Int, height: Int = DimenUtil.dp(44)) {
        layoutParams = FlexboxLayout.LayoutParams(
            width,
            height,
        )
    }

    fun style(
        text: String = "去修图",
        textColor: Int = Color.parseColor("#FFFFFF"),
        textSize: Float = 16f,

        iconTint: Int = Color.parseColor("#333333"),
        icon: Drawable? = MellaZoIconUtil.getIcon("as_photo_view_icon_edit.png"),
        iconSize: Float = DimenUtil.dpFloat(20),

        iconSpacing: Float = DimenUtil.dpFloat(10),
        cornerRadius: Float = DimenUtil.dpFloat(6),
        selected: Boolean = false
    ) {
        // Every call passes all values, so any argument left out goes back to its default instead
        // of keeping the previous setting.
        setBtnParams(
            iconSpacing,
            iconTint,
            text,
            textColor,
            textSize,
            icon,
            iconSize,
            cornerRadius,
            selected,
        )
    }

}
