/*
 * A vertical container that shows a cover either as a live CoverPreviewerView or as a static image
 * in an ImageWidget. showCoverData, showBitmap and showRemoteImage each make one of the two
 * visible and hide the other. FeatureSwitch decides the height of both: match-parent when enabled,
 * otherwise 344 dp. When it is enabled, an extra plain view is also appended. Card views added
 * through addCardView go after these children at a fixed width.
 */
package com.norveza.platform.renlaria

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.framework.util.FeatureSwitch
import com.norveza.platform.widgets.ImageWidget
import app.cover.CoverTemplate
import locator.ServiceLocator
import app.service.api.AdService

class CoverCardPreviewerView : LinearLayout {
    private val previewer: CoverPreviewerView
    private val imageWidget: ImageWidget

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        orientation = VERTICAL

        previewer = CoverPreviewerView(context, null)
        // FeatureSwitch.isEnabled() is read again below, so the height and the extra view each
        // depend on a separate call.
        val height = if (FeatureSwitch.isEnabled()) ViewGroup.LayoutParams.MATCH_PARENT
        else DpUtils.dpToPx(344)
        previewer.layoutParams =
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        addView(previewer)

        imageWidget = ImageWidget(context)
        imageWidget.setNeedMask(false)
        imageWidget.setScaleType(ImageView.ScaleType.FIT_CENTER)
        imageWidget.layoutParams =
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        // Starts hidden, so the previewer is what shows until a bitmap or remote image is set.
        imageWidget.visibility = GONE
        addView(imageWidget)

        if (FeatureSwitch.isEnabled()) {
            val view = View(context)
            view.setBackgroundColor(0x05000000)
            addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Moves the given card view into this container, detaching it from its previous parent.
     */
    fun addCardView(view: View?) {
        if (view == null) {
            return
        }
        // The cast assumes that any existing parent is a ViewGroup.
        if (view.parent != null) {
            (view.parent as ViewGroup).removeView(view)
        }
        // The card is 258 dp wide with wrap-content height and is appended after all existing
        // children.
        addView(view, LayoutParams(DensityUtils.dpToPx(context, 258f), LayoutParams.WRAP_CONTENT))
    }

    /**
     * Only the drawable changes; visibility stays the same, so the default cover shows only if the
     * image widget is already visible.
     */
    fun showDefaultCover() {
        imageWidget.setImageDrawable(
            ServiceLocator.getService(AdService::class.java).getDrawable("bookstore_cover_default")
        )
    }

    fun showCoverData(data: CoverTemplate, config: ImageLoadListener?) {
        previewer.visibility = VISIBLE
        imageWidget.visibility = GONE
        // The previewer is shown before the data is set, and the third argument is always true
        // here.
        previewer.setCoverData(data, config, true)
    }

    fun showBitmap(bitmap: Bitmap) {
        previewer.visibility = GONE
        // Hides the previewer so the bitmap replaces any template preview.
        imageWidget.visibility = VISIBLE
        imageWidget.setImageBitmap(bitmap)
    }

    fun showRemoteImage(remoteUrl: String) {
        previewer.visibility = GONE
        imageWidget.visibility = VISIBLE
        imageWidget.setImageUrl(remoteUrl)
    }
}
