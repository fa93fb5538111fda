/*
 * Builds the thumbnail strip from the store's state. Each thumbnail is a FrameLayout holding a
 * CENTER_CROP image, and the frame's padding leaves room for a border. AssetImageBinder loads each
 * image from the state read at bind time, and the border stroke is drawn only on the item whose
 * position equals focusIndex. A thumbnail's frame therefore shows the focus as it was when that
 * item was last bound.
 */
package assetadapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.lanvovio.ChangeImageFocusIndexAction
import com.bririlin.scank.feature.lanvovio.LanvoVioState
import dimen.DimenUtil

/**
 * The strip of page thumbnails under the pages: the page in focus is framed; tapping a
 * thumbnail moves the focus to its page.
 */
class AssetThumbAdapter(private val store: Store<LanvoVioState>) : RecyclerView.Adapter<AssetThumbAdapter.ThumbHolder>() {

    class ThumbHolder(val frame: FrameLayout, val imageView: ImageView) : RecyclerView.ViewHolder(frame)

    override fun getItemCount(): Int = store.state.value.itemIdList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbHolder {
        val context = parent.context
        val size = DimenUtil.dpToPx(THUMB_SIZE)
        val frame = FrameLayout(context)
        val params = RecyclerView.LayoutParams(size, size)
        // The top and bottom margins split evenly the row height the thumbnail leaves over, which
        // centres it in the row. With 76 and 48, each side gets half of the converted difference
        // of 28.
        val vertical = (DimenUtil.dpToPx(ROW_HEIGHT) - size) / 2
        params.setMargins(DimenUtil.dpToPx(ITEM_MARGIN), vertical, DimenUtil.dpToPx(ITEM_MARGIN), vertical)
        frame.layoutParams = params
        val border = DimenUtil.dpToPx(BORDER_WIDTH)
        // Padding every frame by the border width keeps the image inside the stroke drawn for the
        // focused item. Unfocused thumbnails get the same inset, so they do not shift when the
        // focus moves.
        frame.setPadding(border, border, border, border)
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        frame.addView(imageView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        return ThumbHolder(frame, imageView)
    }

    override fun onBindViewHolder(holder: ThumbHolder, position: Int) {
        val state = store.state.value
        AssetImageBinder.bind(state, position, holder.imageView)
        val focused = position == state.focusIndex
        // A new drawable is made on each bind, so a reused holder never keeps the stroke of the
        // page it showed before.
        val background = GradientDrawable()
        background.cornerRadius = DimenUtil.dpToPx(CORNER).toFloat()
        background.setColor(Color.TRANSPARENT)
        if (focused) {
            background.setStroke(DimenUtil.dpToPx(BORDER_WIDTH), FOCUS_COLOR)
        }
        holder.frame.background = background
        holder.frame.setOnClickListener {
            val index = holder.bindingAdapterPosition
            // Tapping the thumbnail already in focus dispatches nothing.
            if (index != RecyclerView.NO_POSITION && index != store.state.value.focusIndex) {
                store.dispatch(ChangeImageFocusIndexAction(index))
            }
        }
    }

    override fun onViewRecycled(holder: ThumbHolder) {
        AssetImageBinder.clear(holder.imageView)
    }

    private companion object {
        const val THUMB_SIZE = 48f
        const val ROW_HEIGHT = 76f
        const val ITEM_MARGIN = 4f
        const val BORDER_WIDTH = 2f
        const val CORNER = 4f
        val FOCUS_COLOR = Color.parseColor("#0D53FF")
    }
}
