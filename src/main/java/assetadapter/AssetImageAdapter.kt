package assetadapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.lanvovio.LanvoVioState

/**
 * The pages of an asset, one image per item, read from the store: in a horizontal list each
 * page fills the list; in a vertical (read mode) list each page takes the list's width and the
 * height its image needs. The original or the edited image is shown as the state chooses.
 */
class AssetImageAdapter(private val store: Store<LanvoVioState>) : RecyclerView.Adapter<AssetImageAdapter.PageHolder>() {

    class PageHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun getItemCount(): Int = store.state.value.itemIdList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val imageView = ImageView(parent.context)
        val vertical = ((parent as? RecyclerView)?.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.VERTICAL
        if (vertical) {
            imageView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            imageView.adjustViewBounds = true
            imageView.scaleType = ImageView.ScaleType.FIT_XY
        } else {
            imageView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        }
        return PageHolder(imageView)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        AssetImageBinder.bind(store.state.value, position, holder.imageView)
    }

    override fun onViewRecycled(holder: PageHolder) {
        AssetImageBinder.clear(holder.imageView)
    }
}
