/*
 * Draws a plain divider: one child View, added in init, whose background takes the CO5 skin color.
 * It registers with SkinHelper on attach and unregisters on detach, and applySkin sets the color
 * again on attach and whenever the listener calls it.
 */
package com.norveza.platform.community.quark.post.nordelia.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R
import com.norveza.platform.skin.SkinHelper
import b60.SkinAware

class ZenroTecLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SkinAware {

    private val divider = View(context)

    init {
        addView(divider)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this@ZenroTecLineView)
        applySkin()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this@ZenroTecLineView)
    }

    /**
     * Reads the color from resources on each call, so a skin switch takes effect.
     */
    override fun applySkin() {
        divider.setBackgroundColor(context.resources.getColor(R.color.CO5))
    }

}
