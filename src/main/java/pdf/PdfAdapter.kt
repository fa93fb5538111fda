/*
 * Shows each item id of the list as one page image, looking the item up in the store's current
 * state each time a row is bound. The adapter keeps no copy of that state, so a row shows whatever
 * the state held when it was last bound. Each row prefers the item's local file and falls back to
 * its url.
 */
package pdf

import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.lanvovio.ItemId
import com.bririlin.scank.feature.lanvovio.LanvoVioState
import util.DimenUtil
import java.io.File

/**
 * The PDF tab's pages: one image per item id, in list order, showing the item's image as the page
 * shows it (original or edited; the local file when there is one, else its url).
 */
class PdfAdapter(private val store: Store<LanvoVioState>) : ListAdapter<ItemId, PdfAdapter.PageHolder>(DIFF) {

    class PageHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val imageView = ImageView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                val horizontal = DimenUtil.dpToPx(12f)
                val vertical = DimenUtil.dpToPx(3f)
                setMargins(horizontal, vertical, horizontal, vertical)
            }
            // With a height of WRAP_CONTENT, this lets the row's height follow the image's aspect
            // ratio at full width.
            adjustViewBounds = true
            scaleType = ImageView.ScaleType.FIT_CENTER
            setBackgroundColor(Color.WHITE)
        }
        return PageHolder(imageView)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        // State is read at bind time, so the original-or-edited choice follows
        // state.showOriginImage as it is then.
        val state = store.state.value
        val item = state.itemStateMap[getItem(position)]
        val path = item?.getShowImagePath(state.showOriginImage)
        val request = Glide.with(holder.imageView)
        // The file is used only when the path is non-empty and the file exists; otherwise the url
        // is loaded, which is null when the id has no item state.
        if (!path.isNullOrEmpty() && File(path).exists()) {
            request.load(File(path)).into(holder.imageView)
        } else {
            request.load(item?.getShowImageUrl(state.showOriginImage)).into(holder.imageView)
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<ItemId>() {
            override fun areItemsTheSame(oldItem: ItemId, newItem: ItemId): Boolean = oldItem == newItem
            // Contents compare by id alone, so a new list with the same ids in the same order
            // rebinds no row.
            override fun areContentsTheSame(oldItem: ItemId, newItem: ItemId): Boolean = oldItem == newItem
        }
    }
}
