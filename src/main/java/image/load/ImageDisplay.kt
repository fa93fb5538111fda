package image.load

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/** Shows a network image in an [ImageView] through Glide. */
object ImageDisplay {

    fun loadImage(context: Context, url: String?, view: ImageView) {
        Glide.with(context).load(url).into(view)
    }

    /** As [loadImage], but a failed load leaves the view empty instead of keeping an old image. */
    fun loadImageFallback(context: Context, url: String?, view: ImageView) {
        Glide.with(context).load(url).error(null as android.graphics.drawable.Drawable?).into(view)
    }
}
