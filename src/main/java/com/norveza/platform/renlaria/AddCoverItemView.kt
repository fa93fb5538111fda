/*
 * A cover entry in a ConstraintLayout that inflates its layout and gives its image view a rounded
 * background taken from the skin. It registers with SkinHelper while attached to a window and
 * unregisters on detach. applyCoverSkin, which also runs once from the constructor, rebuilds the
 * background.
 */
package com.norveza.platform.renlaria

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import b60.SkinAware

class AddCoverItemView : ConstraintLayout, SkinAware {
    private var coverView: ImageView? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_add_custom_cover_entry, this)
        coverView = findViewById(R.id.iv_add_custom_cover)
        // Run in the constructor so the entry is styled before it is attached and before any skin
        // callback arrives.
        applyCoverSkin()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration lasts only while attached, so a detached view gets no skin updates.
        SkinHelper.registerSkinListener(context, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    override fun applyCoverSkin() {
        coverView?.let { view ->
            val backgroundColor = context.resources.getColor(R.color.CO8)
            // 8 dp is converted to pixels through DensityUtils, and the same radius is used for
            // all four corners.
            val cornerRadius = DensityUtils.dpToPx(context, 8f)
            view.setBackgroundDrawable(SkinHelper.createRoundRectDrawable(
                backgroundColor,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius
            ))
        }
    }
}
