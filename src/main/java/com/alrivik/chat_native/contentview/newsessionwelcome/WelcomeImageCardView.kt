/*
 * Builds a welcome card: a two-line title in a bordered, rounded box along the bottom, with a
 * tilted, raised image frame overlapping its bottom-end corner. The views are created in field
 * initializers and put together in init, with the title box added first so the image frame draws
 * above it. onThemeChanged rebuilds the theme-dependent colors and drawables with the same values
 * the initializers use, so the two must be changed together.
 */
package com.alrivik.chat_native.contentview.newsessionwelcome

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.alrivik.ui.prodialog.ThemeChangeListener
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.roundedimageview.RoundedImageView
import dimen.DimenUtils

class WelcomeImageCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle), ThemeChangeListener {

    /**
     * On API 28+ each line is 22dp, so two lines plus the 12dp top and bottom margins set in init
     * exactly fill the box's 68dp minimum height.
     */
    private val titleView: TextView = TextView(context).apply {
        setTextColor(ResourceUtil.getColor("Text_Black"))
        textSize = 14f
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.END
        includeFontPadding = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lineHeight = DimenUtils.dpToPx(22f)
        }
    }

    /**
     * The 2dp margins on every side make the frame 70dp by 84dp around the 66dp by 80dp image.
     */
    val imageView: ImageView = RoundedImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        setCornerRadius(DimenUtils.dpToPx(7f).toFloat())
        layoutParams = LayoutParams(DimenUtils.dpToPx(66f), DimenUtils.dpToPx(80f)).apply {
            gravity = Gravity.CENTER
            val ia = DimenUtils.dpToPx(2f)
            setMargins(ia, ia, ia, ia)
        }
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    private val textContainer: FrameLayout = FrameLayout(context).apply {
        minimumHeight = DimenUtils.dpToPx(68f)
        // addView in init passes its own params, which replace these, so this fixed height and
        // 24dp top margin do not take effect; minimumHeight keeps the box at least 68dp tall.
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            DimenUtils.dpToPx(68f)
        ).apply {
            topMargin = DimenUtils.dpToPx(24f)
        }
        background = ResourceUtil.createRoundRectDrawable(
            ResourceUtil.getColor("Line"),
            DimenUtils.dpToPx(1f),
            ResourceUtil.getColor("OnPage_Bg_White1"),
            ResourceUtil.getColor("OnPage_Bg_White1"),
            DimenUtils.dpToPx(12f)
        )
    }

    /**
     * Tilted 4 degrees counterclockwise and raised with elevation so it overlaps the title box;
     * the day or night background is chosen here and again in onThemeChanged.
     */
    private val imageContainer = FrameLayout(context).apply {
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.END or Gravity.BOTTOM
            marginEnd = DimenUtils.dpToPx(14f)
            topMargin = DimenUtils.dpToPx(9f)
            bottomMargin = DimenUtils.dpToPx(9f)
        }
        rotation = -4f
        elevation = 10f
        background = if (ResourceUtil.isNightMode()) {
            ResourceUtil.getDrawable(R.drawable.bg_welcome_image_card_img_container_night)
        } else {
            ResourceUtil.getDrawable(R.drawable.bg_welcome_image_card_img_container)
        }
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }


    init {
        textContainer.addView(titleView, LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
            marginStart = DimenUtils.dpToPx(12f)
            // Keeps the title clear of the image frame, which takes 70dp plus its 14dp end margin,
            // 84dp in all.
            marginEnd = DimenUtils.dpToPx(103f)
            topMargin = DimenUtils.dpToPx(12f)
            bottomMargin = DimenUtils.dpToPx(12f)
        })
        imageContainer.addView(imageView)
        addView(textContainer, LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.BOTTOM
        })
        addView(imageContainer)
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setImage(url: String?) {
        // Glide rejects loads for a destroyed Activity, so the load is skipped in that case.
        if (context is Activity && (context as Activity).isDestroyed) return
        Glide.with(context).load(url).into(imageView)
    }

    override fun onThemeChanged() {
        textContainer.background = ResourceUtil.createRoundRectDrawable(
            ResourceUtil.getColor("Line"),
            DimenUtils.dpToPx(1f),
            ResourceUtil.getColor("OnPage_Bg_White1"),
            ResourceUtil.getColor("OnPage_Bg_White1"),
            DimenUtils.dpToPx(12f)
        )
        titleView.setTextColor(ResourceUtil.getColor("Text_Black"))
        imageContainer.background = if (ResourceUtil.isNightMode()) {
            ResourceUtil.getDrawable(R.drawable.bg_welcome_image_card_img_container_night)
        } else {
            ResourceUtil.getDrawable(R.drawable.bg_welcome_image_card_img_container)
        }
    }
}
