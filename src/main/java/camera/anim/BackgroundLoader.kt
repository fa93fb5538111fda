package camera.anim

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Shows the image at [url] as the view's background. [defaultRes] is the background while the
 * image loads, when [url] is empty and when the load fails.
 */
fun View.loadBackground(url: String?, defaultRes: Int) {
    setBackgroundResource(defaultRes)
    if (url.isNullOrEmpty()) {
        return
    }
    Glide.with(this).load(url).into(object : CustomViewTarget<View, Drawable>(this) {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            view.background = resource
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            view.setBackgroundResource(defaultRes)
        }

        override fun onResourceCleared(placeholder: Drawable?) {
            view.setBackgroundResource(defaultRes)
        }
    })
}
