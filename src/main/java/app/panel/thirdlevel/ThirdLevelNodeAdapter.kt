/*
 * Shows NodeUiWrapper items as panel nodes and picks a row layout from each item's panelId.
 * getItemViewType maps the panelId to a view type code, and for beauty panels it also checks
 * isBeautySmooth. onCreateViewHolder turns that code into a holder. onBindViewHolder then hands
 * each item to its holder, along with whether the item sits first or last in the list. Every
 * holder that takes the select callback shares the same one, and filterPredicate is passed only to
 * the simple holder.
 */
package app.panel.thirdlevel

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brarelor.panel.resource.adapter.thirdlevel.viewholder.ThirdLevelNodeMosaicView
import com.brarelor.panel.resource.adapter.thirdlevel.viewholder.ThirdLevelNodeNormalView
import com.brarelor.panel.resource.adapter.thirdlevel.viewholder.ThirdLevelNodeSimpleView
import util.DimenUtil
import thirdlevel.ThirdLevelNodeCallbackViewHolder
import thirdlevel.ThirdLevelNodeEmptyViewHolder
import thirdlevel.ThirdLevelNodeMosaicViewHolder
import thirdlevel.ThirdLevelNodeNormalViewHolder
import thirdlevel.ThirdLevelNodeSimpleViewHolder
import thirdlevel.ThirdLevelNodeViewHolder
import ui.NodeUiWrapper

class ThirdLevelNodeAdapter(
    diffCallback: DiffUtil.ItemCallback<NodeUiWrapper>,
    private val callback: ThirdLevelNodeViewHolder.NodeSelectListener,
    private val filterPredicate: (NodeUiWrapper.() -> Boolean)? = null
) : ListAdapter<NodeUiWrapper, RecyclerView.ViewHolder>(diffCallback) {




    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // Beauty panels give 1 for smooth items, which are built as a spacer, and 0 otherwise. An
        // unknown panelId gives -1, which falls through to the empty holder.
        return when(item.panelId) {
            "beauty_makeup","beauty_reshape","beauty_smooth","beauty_whiten","beauty_oneclickeffect" -> if(item.isBeautySmooth()) 1 else 0
            "filter" -> 2
            "color" -> 3
            "mosaic" -> 4
            "quick_export" -> 5
            else -> -1
        }
    }



    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ThirdLevelNodeViewHolder
        val uiWrapper = getItem(position)
        // The two flags mark the list ends: with three items, position 0 is first and position 2
        // is last, and a single item is both.
        holder.bind(uiWrapper, position == 0, position == itemCount -1)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Types 0, 2 and 5 share the normal view, so filter, quick export and non-smooth beauty
        // nodes look alike.
        return when(viewType) {
            0 -> ThirdLevelNodeNormalViewHolder(
                ThirdLevelNodeNormalView(parent.context),
                callback)
            2 -> ThirdLevelNodeNormalViewHolder(ThirdLevelNodeNormalView(parent.context), callback)
            5 -> ThirdLevelNodeNormalViewHolder(ThirdLevelNodeNormalView(parent.context), callback)
            3 -> ThirdLevelNodeSimpleViewHolder(ThirdLevelNodeSimpleView(parent.context), callback, filterPredicate)
            4 -> ThirdLevelNodeMosaicViewHolder(ThirdLevelNodeMosaicView(parent.context), callback)
            1 -> {
                // 占位间隔视图
                val view = View(parent.context)
                // The spacer has zero width and a 16 dp height, yet it still gets the callback
                // through its holder.
                view.layoutParams = RecyclerView.LayoutParams(0, DimenUtil.dpToPx(16))
                ThirdLevelNodeCallbackViewHolder(view, callback)
            }
            else -> ThirdLevelNodeEmptyViewHolder(View(parent.context))
        }
    }
}
