/*
 * Fixed-size filter thumbnail: a padded frame with a selector background around a rounded image
 * that fills it. setData records the item's filter type and loads its image.
 */
package com.alrivik.feature.study.edit.resolution.biz

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.bririlin.browser.R
import com.alrivik.feature.study.edit.view.filter.FilterItem
import com.alrivik.feature.study.main.util.ImageUriUtil
import com.alrivik.ui.widget.roundedimageview.RoundedImageView
import util.DimenUtil

class ResolutionImproveItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var imageView: RoundedImageView? = null
    val itemWidth = DimenUtil.dp(60f)
    val itemHeight = DimenUtil.dp(76f)
    val radius = DimenUtil.dp(8f)
    val itemPadding = DimenUtil.dp(2f)
    val itemMargin = DimenUtil.dp(2f)
    val imagePadding = DimenUtil.dp(1f)

    init {
        // These params are set at construction; a parent that adds the view with its own params
        // replaces them.
        LayoutParams(itemWidth, itemHeight).also {
            it.marginStart = itemMargin
            it.marginEnd = itemMargin
            layoutParams = it
        }
        setPadding(itemPadding, itemPadding, itemPadding, itemPadding)
        setBackgroundResource(R.drawable.resolution_improve_background_selector)
        imageView = RoundedImageView(context).apply {
            setCornerRadius(radius.toFloat())
            scaleType = ImageView.ScaleType.FIT_XY
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            // Together with the 2dp frame padding, this leaves 3dp on each side between the frame
            // edge and the drawn image.
            setPadding(imagePadding, imagePadding, imagePadding, imagePadding)
        }
        addView(imageView)
    }

    /**
     * Holds 4096 until setData copies the item's type.
     */
    var filterType: Int = 4096

    fun setData(config: FilterItem) {
        filterType = config.filterType
        // The drawable is loaded on the calling thread on every setData call; imageView is
        // non-null after init.
        imageView?.setImageDrawable(ImageUriUtil.loadDrawable(config.imageUri, 0L))
    }

}
