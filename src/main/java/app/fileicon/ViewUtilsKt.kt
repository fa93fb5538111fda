/*
 * View helpers that load images with Glide only when the view's Activity is still alive and the
 * view is attached to a window. setBackgroundFromUrl sets a placeholder whenever it cannot start a
 * load, or when the load fails or is cleared. loadImage instead returns and leaves the view
 * unchanged. Both functions swallow any Exception thrown while building the request.
 */
package app.fileicon

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Safely finds the activity from a [View]'s context.
 */
fun android.view.View.findActivity(): android.app.Activity? {
    // Unwraps ContextWrapper layers until an Activity appears; a context that is not a wrapper
    // ends the loop with null. For example, a ContextThemeWrapper over an Activity gives that
    // Activity after one step.
    var ctx: Context? = context
    while (ctx is ContextWrapper) {
        if (ctx is android.app.Activity) return ctx
        ctx = ctx.baseContext
    }
    return null
}

/**
 * Set background from URL using Glide. If the URL or the activity is invalid, fallback to placeholder.
 */
fun android.view.View.setBackgroundFromUrl(url: String?, @DrawableRes placeholderRes: Int) {
    try {
        // A null or blank URL sets the placeholder, and the return inside run exits
        // setBackgroundFromUrl itself.
        val safeUrl = url?.takeIf { it.isNotBlank() } ?: run {
            setBackgroundResource(placeholderRes)
            return
        }

        if (!isAttachedToWindow) {
            setBackgroundResource(placeholderRes)
            return
        }

        val activity = findActivity()
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            setBackgroundResource(placeholderRes)
            return
        }

        // Using the activity ties the request to that activity's lifecycle.
        Glide.with(activity)
            .load(safeUrl)
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable, transition: Transition<in Drawable>?
                ) {
                    setBackground(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    setBackgroundResource(placeholderRes)
                }

                // A cleared resource may be reused by Glide, so the placeholder replaces it.
                override fun onLoadCleared(placeholder: Drawable?) {
                    setBackgroundResource(placeholderRes)
                }
            })

    } catch (e: Exception) {
        // Errors are ignored
    }
}

fun ImageView.loadImage(
    url: String?,
    circleCrop: Boolean = false,
    crossFade: Boolean = false,
    crossFadeDuration: Int = 300,
    placeholder: Int? = null,
    error: Int? = null
) {
    // A null or empty URL leaves the view as it is, with no placeholder set.
    if (url.isNullOrEmpty()) return

    try {
        // 1. Attempt to find a valid Activity
        val activity = findActivity()

        // 2. Skip loading when there is no usable activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }

        // 3. Only load while the view is attached to a window
        if (!isAttachedToWindow) return

        val builder = Glide.with(activity)
            .load(url)

        if (placeholder != null) {
            builder.placeholder(placeholder)
        }

        if (error != null) {
            builder.error(error)
        }

        if (circleCrop) {
            builder.apply(RequestOptions.bitmapTransform(CircleCrop()))
        }

        if (crossFade) {
            builder.transition(DrawableTransitionOptions.withCrossFade(crossFadeDuration))
        }

        builder.into(this)

    } catch (e: Exception) {
        // Errors are ignored
    }
}
