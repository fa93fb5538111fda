/*
 * Shows one cover template as a fixed-size thumbnail. The constructor sets size, padding and image
 * styling once, and setData is called per template to load the preview and add or remove the
 * frame. The 2dp padding lets the stroked background show around the picture.
 */
package com.norveza.platform.renlaria

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import app.cover.CoverTemplate
import com.bririlin.browser.R
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ImageWidget

/**
 * One template in the bottom list: its preview picture at 3:4, framed in the accent colour while
 * the template is the selected one.
 */
class CoverPreviewerBottomItemView(context: Context) : FrameLayout(context) {
    private val imageView = ImageWidget(context)

    init {
        val width = DensityUtils.dip2px(context, 60f)
        // Height is 4/3 of the width in integer pixels: 180px wide gives 180 * 4 / 3 = 240px high.
        layoutParams = LayoutParams(width, width * 4 / 3)
        val inset = DensityUtils.dip2px(context, 2f)
        setPadding(inset, inset, inset, inset)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setRadius(DensityUtils.dip2px(context, 4f))
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setData(data: CoverTemplate) {
        imageView.setImageUrl(data.previewUrl)
        background = if (data.visible) {
            SkinHelper.createStrokedDrawable(
                context.resources.getColor(R.color.CO10),
                DensityUtils.dip2px(context, 2f),
                context.resources.getColor(R.color.CO9),
                DensityUtils.dip2px(context, 6f).toFloat()
            )
        } else {
            // Clearing the background matters when the view is reused, so a frame from an earlier
            // template does not stay.
            null
        }
    }
}
