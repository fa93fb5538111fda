/*
 * Shows a single rounded banner image that opens a scheme link when tapped. The image child is
 * built in init with 8dp corners and stretched to fill the frame. bind loads the picture and
 * installs the click handler. The SkinAware hooks tint the image in dark mode and are registered
 * only while the view is attached.
 */
package com.uc.application.novel.vip.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import app.service.api.ImageLoader
import b60.SkinAware
import com.bravadex.android.templates.utils.SchemeNavigator
import com.bririlin.browser.R
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.RoundCornerImageView
import locator.ServiceLocator

class CashierBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), SkinAware {

    private var bannerImage: RoundCornerImageView
    var onBannerClickListener: (() -> Unit)? = null

    init {
        bannerImage = RoundCornerImageView(context)
        bannerImage.scaleType = ImageView.ScaleType.FIT_XY
        bannerImage.setRadius(DensityUtils.dpToPx(context, 8f))
        addView(bannerImage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The skin listener registers only on attach, so the current theme is applied once here at
        // construction.
        onThemeChanged()
    }

    fun bind(imgUrl: String?, bannerUrl: String?) {

        // An empty or null imgUrl skips loading, so the image keeps whatever it showed before.
        if (!imgUrl.isNullOrEmpty()) {
            val radius = DensityUtils.dpToPx(context, 8f)
            // The extra drawable is a CO34-colored rounded rectangle with the same 8dp corners as
            // the image.
            ServiceLocator.get(ImageLoader::class.java).loadInto(
                context,
                imgUrl,
                bannerImage,
                SkinHelper.createRoundRectDrawable(
                    context.resources.getColor(R.color.CO34),
                    radius,
                    radius,
                    radius,
                    radius
                )
            )
        }

        // Each bind replaces the previous click handler. With an empty bannerUrl a tap does
        // nothing and onBannerClickListener is not called. Otherwise the callback runs before
        // navigation.
        setOnClickListener {
            if (!bannerUrl.isNullOrEmpty()) {
                onBannerClickListener?.invoke()
                SchemeNavigator.open(bannerUrl)
            }
        }
    }



    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    override fun onThemeChanged() {
        val colorFilter =
            if (SkinHelper.isDarkContext(context)) SkinHelper.createColorFilter() else null
        bannerImage.colorFilter = colorFilter
    }
}
