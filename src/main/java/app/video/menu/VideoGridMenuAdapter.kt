/*
 * Adapts menu items to grid cells, using one item view class for horizontal layouts and another
 * for vertical ones. Views are recycled per orientation. Item metrics only reach vertical views,
 * and only at the moment they are created, so setItemMetrics should be called before the grid
 * first asks for views.
 */
package app.video.menu

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.alrivik.feature.player.ui.view.gird.VideoGridMenuHorizontalItemView
import com.alrivik.feature.player.ui.view.gird.VideoGridMenuVerticalItemView
import util.DimenUtil

/**
 * [BaseAdapter] for video grid menus that shows each item either as a
 * horizontal or as a vertical grid item view.
 */
class VideoGridMenuAdapter @JvmOverloads constructor(
    private val horizontal: Boolean,
    private val showTitle: Boolean,
) : BaseAdapter() {
    /**
     * These are default sizes in pixels, converted from dp once when the adapter is built.
     */
    private var itemSize = DimenUtil.dpToPx(48f)
    private var spacing = DimenUtil.dpToPx(12f)
    private var padding = DimenUtil.dpToPx(12f)

    /**
     * Vertical views that already exist keep their old metrics. Recycled views are reused without
     * calling setItemMetrics again.
     */
    fun setItemMetrics(itemSize: Int, padding: Int, spacing: Int) {
        this.itemSize = itemSize
        this.padding = padding
        this.spacing = spacing
    }

    override fun getCount(): Int {
        return 0
    }

    override fun getItem(position: Int): MenuItemModel? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * convertView is reused only when it already has the view class for this orientation.
     * Otherwise a new view is built with the showTitle flag.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)
        if (horizontal) {
            val horizontalView = (convertView as? VideoGridMenuHorizontalItemView)
                ?: VideoGridMenuHorizontalItemView(parent.context, showTitle)
            horizontalView.bind(item)
            return horizontalView
        } else {
            val verticalView = (convertView as? VideoGridMenuVerticalItemView)
                ?: VideoGridMenuVerticalItemView(parent.context, showTitle)
                    .apply {
                        setItemMetrics(itemSize, padding, spacing)
                    }
            // Vertical views also keep the bound item as their tag. The horizontal branch sets no
            // tag.
            return verticalView.apply {
                bind(item)
                tag = item
            }
        }
    }
}
