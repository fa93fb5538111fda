/*
 * Hosts a CustomCoverView in a ConstraintLayout and lays it out in one of two ways, chosen once by
 * FeatureSwitch.isNewCoverLayout. In the new layout the cover spans the width minus 36dp on each
 * side at a 3:4 ratio, with a 1px separator tied to the cover's bottom and a 132dp shadow image
 * hung from that separator. Otherwise the cover is a fixed 258 by 344dp box, centred horizontally
 * at the top. The public setters only hand their argument to coverView.
 */
package com.norveza.platform.renlaria.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.renlaria.CoverEditUiCallback
import app.service.api.AdService
import com.bririlin.browser.R
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.framework.util.FeatureSwitch

class CustomCoverCardView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    val coverView: CustomCoverView

    init {
        coverView = CustomCoverView(context)
        // The separator's bottomToBottom constraint refers to this id.
        coverView.setId(R.id.iv_cover)
        if (FeatureSwitch.isNewCoverLayout()) {
            val separator = View(context)
            separator.setId(R.id.guideline)
            // The separator is 1px high with a 70dp bottom margin.
            val separatorLp = LayoutParams(LayoutParams.MATCH_PARENT, 1)
            separatorLp.bottomMargin = DpUtils.dpToPx(70f)
            // With the 70dp margin, the separator sits 70dp above the cover's bottom edge.
            separatorLp.bottomToBottom = R.id.iv_cover
            separator.setLayoutParams(separatorLp)
            addView(separator)

            val shadowView = ImageView(context)
            shadowView.setImageResource(R.drawable.post_cover_shadow)
            shadowView.setScaleType(ImageView.ScaleType.FIT_XY)
            shadowView.setId(R.id.shadow)
            val shadowLp = LayoutParams(LayoutParams.MATCH_PARENT, DpUtils.dpToPx(132f))
            shadowLp.leftToLeft = 0
            shadowLp.rightToRight = 0
            // The shadow starts at the separator, so its top 70dp overlaps the lower part of the
            // cover; bias 0 keeps it at the top of the space down to the parent's bottom.
            shadowLp.topToBottom = R.id.guideline
            shadowLp.bottomToBottom = 0
            shadowLp.verticalBias = 0.0f
            shadowView.setLayoutParams(shadowLp)
            addView(shadowView)

            // A height of 0 with the ratio makes the height follow the width: on a 360dp-wide
            // parent the width is 288dp and the height is 384dp.
            val coverLp = LayoutParams(LayoutParams.MATCH_PARENT, 0)
            coverLp.topMargin = DpUtils.dpToPx(24f)
            coverLp.leftMargin = DpUtils.dpToPx(36f)
            coverLp.rightMargin = DpUtils.dpToPx(36f)
            coverLp.dimensionRatio = "3:4"
            coverLp.leftToLeft = 0
            coverLp.rightToRight = 0
            coverLp.topToTop = 0
            coverView.setLayoutParams(coverLp)
        } else {
            // 258 by 344dp keeps the same 3:4 shape; constraining to the left and right centres it
            // horizontally.
            val params = LayoutParams(
                DpUtils.dpToPx(258f),
                DpUtils.dpToPx(344f)
            )
            params.leftToLeft = 0
            params.rightToRight = 0
            params.topToTop = 0
            coverView.setLayoutParams(params)
        }
        // Added after the separator and the shadow, so the cover is drawn on top of both.
        addView(coverView)
    }

    fun setCoverTitle(t: String?) {
        coverView.updateTextColor(t)
    }

    fun setCoverSubtitle(t: String?) {
        coverView.updateTextStrokeColor(t)
    }

    fun setCoverAuthor(t: String?) {
        coverView.resetText(t)
    }

    fun setCoverFooter(t: String?) {
        coverView.bindText(t)
    }

    fun setImageInfo(imageInfo: AdService.AdInfo) {
        coverView.setImageInfo(imageInfo)
    }

    fun setUiCallback(uiCallback: CoverEditUiCallback?) {
        // Stored on coverView, not on this card.
        coverView.uiCallback = uiCallback
    }
}
