/*
 * Works out avatar card widths and loads circle-cropped avatar images into ImageViews with Glide,
 * plus two small helpers for rounded corners and a wide-ratio check. loadAvatar takes one of three
 * paths: a blank url clears the view and shows a day or night fallback icon; a non-null tag loads
 * only when it differs from the view's current tag; no tag always loads. Each load uses a grey
 * rounded drawable as its error image. Both listeners clear the view's background when the request
 * finishes, whether it succeeds or fails.
 */
package com.alrivik.chat_native.contentview.markdown.utils

import ai.writecard.RoundedDrawables
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

object AvatarImageHelper {

    /**
     * Screens wider than 440dp get a fixed 150dp width. Narrower screens subtract 36dp of margins
     * and divide by 2.3, so about 2.3 cards fit. If the margins come to 108px, a 1080px screen
     * gives (1080 - 108) / 2.3 = 422.6, which is truncated to 422.
     */
    fun getCardWidth(context: Context): Int {
        val screenWidth = context.resources.displayMetrics.widthPixels
        return if (screenWidth > DimenUtil.dpToPx(440)) DimenUtil.dpToPx(150)
        else ((screenWidth - DimenUtil.dpToPx(20) - DimenUtil.dpToPx(16)) / 2.3).toInt()
    }

    fun loadAvatar(
        imageView: ImageView,
        url: String?,
        context: Context,
        tag: Any?
    ) {
        // Clearing the pending Glide request stops a late result from replacing the fallback icon.
        // Resetting the tag makes the next call with any tag load again.
        if (url.isNullOrBlank()) {
            Glide.with(context).clear(imageView)
            imageView.tag = null
            imageView.setImageResource(
                if (ResourceUtil.isNightMode()) {
                    R.drawable.icon_relate_doc_unknow_night
                } else {
                    R.drawable.icon_relate_doc_unknow
                }
            )
            return
        }

        // The tags are compared with equals. A view that already holds an equal tag is left
        // untouched. The tag is set before the load finishes, so a failed load with the same tag
        // is not retried.
        if (tag != null) {
            if (imageView.tag != tag) {
                imageView.tag = tag
                imageView.visibility = View.VISIBLE
                // This drawable is passed only as the error image, so nothing is shown in its
                // place while the load is running.
                val defaultBg: Drawable = createPlaceholderDrawable()
                Glide.with(context)
                    .load(url)
                    .error(defaultBg)
                    .circleCrop()
                    .priority(Priority.IMMEDIATE)
                    .addListener(TagLoadListener(imageView))
                    .into(imageView)
            }
        } else {
            // With no tag, the image reloads on every call and the view's existing tag is left as
            // it is.
            imageView.visibility = View.VISIBLE
            val defaultBg: Drawable = createPlaceholderDrawable()
            Glide.with(context)
                .load(url)
                .error(defaultBg)
                .circleCrop()
                .priority(Priority.IMMEDIATE)
                .addListener(DefaultLoadListener(imageView))
                .into(imageView)
        }
    }

    /**
     * Expects "width;height". A null, missing or non-numeric part, or a zero height, gives 0 and
     * so false. "16;9" gives 1.78, which is true; "4;3" gives 1.333, which just passes; "1;1"
     * gives false.
     */
    fun isRatioWide(ratio: String?): Boolean {
        var r = ratio ?: ""
        val parts = r.split(";").map { it.trim() }
        val w = parts.getOrNull(0)?.toFloatOrNull() ?: 0f
        val h = parts.getOrNull(1)?.toFloatOrNull() ?: 0f
        val ratioValue = if (h != 0f) w / h else 0f
        return ratioValue >= 1.33f
    }

    /**
     * All four corners use the same radius. The fill goes in the background and the stroke in the
     * foreground, so a later avatar load, whose listeners null the background, removes only the
     * fill.
     */
    fun setCornerRadius(imageView: ImageView, radius: Float) {
        imageView.background = RoundedDrawables.createCornerDrawable(radius, radius, radius, radius, false)
        imageView.foreground = RoundedDrawables.createStrokedCornerDrawable(
            radius,
            radius,
            radius,
            radius
        )
    }

    /**
     * Builds a new drawable on each call and reads the colours at that moment, so it follows the
     * current theme.
     */
    private fun createPlaceholderDrawable(): Drawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.cornerRadius = DimenUtil.dpToPx(10).toFloat()
        drawable.setColor(ResourceUtil.getColor("Button_Grey"))
        drawable.setStroke(DimenUtil.dpToPx(1), ResourceUtil.getColor("Default_Black5"))
        return drawable
    }

    /**
     * Returning false in both callbacks lets Glide still put the loaded or error drawable into the
     * view.
     */
    private class TagLoadListener(
        private val imageView: ImageView
    ) : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            // 加载失败时清除背景
            imageView.background = null
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // 只需清除 background
            imageView.background = null
            return false
        }
    }

    /**
     * Behaves the same as TagLoadListener and is used for loads that have no tag.
     */
    private class DefaultLoadListener(
        private val imageView: ImageView
    ) : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            // 加载失败时清除背景
            imageView.background = null
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // 只需清除 background
            imageView.background = null
            return false
        }
    }

}
