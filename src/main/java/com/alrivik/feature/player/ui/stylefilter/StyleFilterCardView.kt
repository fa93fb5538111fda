/*
 * Builds one selectable card for the style filter grid. It has a rounded content layer that holds
 * the preview image, a bottom title strip and a top-start badge, and a check icon added to the
 * card itself. The view tree is built once in init. bind then sets every part from an item, a
 * selection flag and a theme type, so a recycled card shows only what bind writes. clearImage
 * hands the preview back to Glide by clearing its request.
 */
package com.alrivik.feature.player.ui.stylefilter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.alrivik.ui.resource.ResourceUtil
import glide.GlideRequestBuilder
import util.FontUtils
import java.io.File

internal class StyleFilterCardView(context: Context) : FrameLayout(context) {
    private val content = StyleFilterImageContent(context)
    private val image = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }
    /**
     * Single ellipsized line with a transparent-to-dark vertical gradient behind it, padded 18dp
     * on each side and 4dp at the bottom.
     */
    private val title = TextView(context).apply {
        gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        includeFontPadding = false
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        setTextColor(0xFFFFFFFF.toInt())
        setPadding(FontUtils.dpToPx(18), 0, FontUtils.dpToPx(18), FontUtils.dpToPx(4))
        setShadowLayer(FontUtils.dpToPx(4).toFloat(), 0f, FontUtils.dpToPx(4).toFloat(), 0x33000000)
        background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(Color.TRANSPARENT, 0x80000000.toInt())
        )
    }
    private val badge = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_XY
    }
    private val checkIcon = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
    }

    init {
        // RecyclerView params: the height is fixed at 92dp and the width follows the grid cell.
        layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            FontUtils.dpToPx(92)
        )
        isFocusable = true
        // Image, title and badge go inside content so its rounded-corner clip applies to them. The
        // check icon is added to the card directly and stays outside that clip.
        addView(
            content,
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        content.addView(
            image,
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        content.addView(
            title,
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FontUtils.dpToPx(32), Gravity.BOTTOM)
        )
        val badgeHeight = resources.getDimensionPixelSize(
            com.bririlin.browser.R.dimen.dp_12
        )
        // The badge keeps a 30:12 aspect ratio. For example, a 24px height gives 24 * 30 / 12 =
        // 60px width, truncated by toInt.
        val badgeWidth = (
            badgeHeight *
                30f /
                12f
            ).toInt()
        content.addView(
            badge,
            LayoutParams(badgeWidth, badgeHeight, Gravity.START or Gravity.TOP)
        )
        addView(
            checkIcon,
            LayoutParams(FontUtils.dpToPx(16), FontUtils.dpToPx(16), Gravity.END or Gravity.BOTTOM)
        )
    }

    /**
     * contentDescription is first the plain name and is replaced when a badge shows. A blank
     * imageUrl becomes a null model, so Glide opens no file and the color drawables stand in for
     * the image.
     */
    fun bind(item: StyleFilterItem, selected: Boolean, themeType: Int) {
        isSelected = selected
        title.text = item.name
        contentDescription = item.name
        // Theme type 1 picks one color and any other value picks the other. The same color fills
        // the content background and Glide's placeholder and error drawables.
        val placeholderColor =
            if (themeType == 1) 0x1AFFFFFF else 0xFFF8F8F8.toInt()
        content.background = ColorDrawable(placeholderColor)
        // Uses the same 8dp radius as the content clip, so the selection stroke follows the
        // rounded corners. Unselected cards get a transparent foreground with no stroke.
        foreground = GradientDrawable().apply {
            setColor(Color.TRANSPARENT)
            cornerRadius = FontUtils.dpToPx(8).toFloat()
            if (selected) {
                val strokeColor =
                    if (item.isOriginal) 0x4DFFFFFF else 0x4DFFEBB3
                setStroke(FontUtils.dpToPx(1), strokeColor)
            }
        }
        checkIcon.visibility = if (selected) View.VISIBLE else View.GONE
        // The drawable is set even when the icon is hidden, and the original flag chooses between
        // the two variants.
        checkIcon.setImageResource(
            if (item.isOriginal) {
                com.bririlin.browser.R.drawable.cloud_style_filter_selected_original
            } else {
                com.bririlin.browser.R.drawable.cloud_style_filter_selected
            }
        )
        // Only non-original items with right 1 or 2 show a badge. Any other right value hides it.
        badge.visibility = if (!item.isOriginal && item.right in 1..2) View.VISIBLE else View.GONE
        if (badge.visibility == View.VISIBLE) {
            // right 1 picks the free art and anything else here (only 2) picks svip. themeType 1
            // picks the non-light variant. For example, right 2 with themeType 0 falls to the
            // svip_light drawable.
            val badgeRes = when {
                item.right == 1 && themeType == 1 ->
                    com.bririlin.browser.R.drawable.cloud_style_filter_badge_free
                item.right == 1 ->
                    com.bririlin.browser.R.drawable.cloud_style_filter_badge_free_light
                themeType == 1 ->
                    com.bririlin.browser.R.drawable.cloud_style_filter_badge_svip
                else ->
                    com.bririlin.browser.R.drawable.cloud_style_filter_badge_svip_light
            }
            badge.setImageDrawable(AppCompatResources.getDrawable(context, badgeRes))
            // Appends the right label after the name so the spoken description names the badge.
            contentDescription = buildString {
                append(item.name)
                append(' ')
                append(
                    ResourceUtil.getString(
                        if (item.right == 1) {
                            com.bririlin.browser.R.string.cloud_style_filter_right_free
                        } else {
                            com.bririlin.browser.R.string.cloud_style_filter_right_svip
                        }
                    )
                )
            }
        } else {
            // Drops the old drawable so a recycled card keeps no hidden badge image.
            badge.setImageDrawable(null)
        }
        (Glide.with(this) as GlideRequestBuilder)
            .load(item.imageUrl.ifBlank { null }?.let(::File))
            .centerCrop()
            .placeholder(ColorDrawable(placeholderColor))
            .error(ColorDrawable(placeholderColor))
            .into(image)
    }

    /**
     * Glide's clear cancels any pending load into the image and releases its resource.
     */
    fun clearImage() {
        (Glide.with(this) as GlideRequestBuilder).clear(image)
    }
}
