package assetadapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bririlin.scank.feature.lanvovio.LanvoVioState
import java.io.File

/**
 * Loads the image of a page into a view for the asset adapters: the local file when it exists,
 * otherwise the page's url; the original or the edited image as the state chooses.
 */
internal object AssetImageBinder {

    fun bind(state: LanvoVioState, position: Int, imageView: ImageView) {
        val itemId = state.itemIdList.getOrNull(position)
        val item = itemId?.let { state.itemStateMap[it] }
        if (item == null) {
            clear(imageView)
            return
        }
        val path = item.getShowImagePath(state.showOriginImage)
        val source: Any? = if (!path.isNullOrEmpty() && File(path).exists()) {
            File(path)
        } else {
            item.getShowImageUrl(state.showOriginImage)
        }
        if (source == null) {
            clear(imageView)
            return
        }
        Glide.with(imageView).load(source).into(imageView)
    }

    fun clear(imageView: ImageView) {
        Glide.with(imageView).clear(imageView)
        imageView.setImageDrawable(null)
    }
}
