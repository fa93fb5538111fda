/*
 * Shows every page of the store's state as a square tile in a grid. The item count is the length
 * of itemIdList, and AssetImageBinder loads each tile from the state read at bind time. A tap
 * dispatches ChangeImageFocusIndexAction with the tile's index, and a recycled tile's image is
 * cleared so a reused view does not show the last page.
 */
package assetadapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.lanvovio.ChangeImageFocusIndexAction
import com.bririlin.scank.feature.lanvovio.LanvoVioState
import dimen.DimenUtil

/**
 * All pages of an asset as a grid of square tiles; tapping a tile moves the focus to its page.
 */
class AssetGridAdapter(private val store: Store<LanvoVioState>) : RecyclerView.Adapter<AssetGridAdapter.TileHolder>() {

    class TileHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun getItemCount(): Int = store.state.value.itemIdList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TileHolder {
        val imageView = object : ImageView(parent.context) {
            // Square tiles: the height follows the width the grid gives.
            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                super.onMeasure(widthMeasureSpec, widthMeasureSpec)
            }
        }
        val params = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val margin = DimenUtil.dpToPx(TILE_MARGIN)
        params.setMargins(margin, margin, margin, margin)
        imageView.layoutParams = params
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return TileHolder(imageView)
    }

    override fun onBindViewHolder(holder: TileHolder, position: Int) {
        AssetImageBinder.bind(store.state.value, position, holder.imageView)
        holder.imageView.setOnClickListener {
            // The position is read when the tap happens, not captured at bind time, so a tile that
            // has moved since binding still sends its current index. NO_POSITION is skipped;
            // RecyclerView reports it while the item is being removed or is not yet laid out.
            val index = holder.bindingAdapterPosition
            if (index != RecyclerView.NO_POSITION) {
                store.dispatch(ChangeImageFocusIndexAction(index))
            }
        }
    }

    override fun onViewRecycled(holder: TileHolder) {
        AssetImageBinder.clear(holder.imageView)
    }

    private companion object {
        const val TILE_MARGIN = 5f
    }
}
