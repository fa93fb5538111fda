/*
 * Glide target that puts a loaded Drawable into the given ImageView, starts it if it is
 * Animatable, then passes success and failure on to an optional wrapped target.
 */
package com.talvovex.wellevex2

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * 自定义的 SimpleTarget，将加载的 Drawable 设置到指定 ImageView，
 * 同时把回调转发给原始 Target。
 */
class DrawableImageTarget internal constructor(
    private val view: ImageView,
    private val target: SimpleTarget<Drawable>?
) : SimpleTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        view.setImageDrawable(resource)
        (resource as? Animatable)?.start()
        // The view is updated and any animation started before the wrapped target hears of it;
        // with a null target only the view changes.
        target?.onResourceReady(resource, transition)
    }

    /**
     * Failure leaves the view's current image unchanged; the error drawable goes only to the
     * wrapped target.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
        target?.onLoadFailed(errorDrawable)
    }
}
