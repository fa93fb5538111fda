package camera.anim

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestListener

/**
 * Image loading for the cloud-drive home views (the bottom bar avatar) and the lookup of the
 * activity a view lives in (the Flutter tab's cover capture).
 */
object ImageLoadUtils {

    /** The activity [view] is shown in, found through its context's wrappers; null when none. */
    @JvmStatic
    fun findActivity(view: View): Activity? {
        var context: Context? = view.context
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }

    /**
     * Loads [url] into [imageView]: [centerCrop] fills the view, [circleCrop] then cuts it to a
     * circle, [transformation] is applied last. [placeholderRes] (0 for none) shows while loading
     * and when the load fails; [listener] hears the result.
     */
    @JvmStatic
    fun loadImage(
        imageView: ImageView,
        url: String?,
        circleCrop: Boolean,
        centerCrop: Boolean,
        placeholderRes: Int,
        listener: RequestListener<Drawable>?,
        transformation: Transformation<Bitmap>?
    ) {
        val transforms = ArrayList<Transformation<Bitmap>>()
        if (centerCrop) transforms.add(CenterCrop())
        if (circleCrop) transforms.add(CircleCrop())
        if (transformation != null) transforms.add(transformation)

        var request = Glide.with(imageView).load(url)
        if (transforms.isNotEmpty()) {
            request = request.transform(*transforms.toTypedArray())
        }
        if (placeholderRes != 0) {
            request = request.placeholder(placeholderRes).error(placeholderRes)
        }
        if (listener != null) {
            request = request.listener(listener)
        }
        request.into(imageView)
    }
}
