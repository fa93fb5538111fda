package app.gallery

import android.widget.ImageView
import app.function.Function2
import com.bumptech.glide.Glide

class GlideImageLoader : Function2<ImageView, String, Unit> {
    override fun invoke(view: ImageView, url: String) {
        Glide.with(view.context)
            .load(url)
            .into(view);
    }
}
