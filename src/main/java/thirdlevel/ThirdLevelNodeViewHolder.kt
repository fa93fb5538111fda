/*
 * Base of the node holders. Each subclass implements bind, which receives the node and whether it
 * is first or last in the list, and reports selection through NodeSelectListener.
 */
package thirdlevel

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ui.NodeUiWrapper

/**
 * title: 三级节点 ViewHolder 基类
 */
abstract class ThirdLevelNodeViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(
        nodeUIWrapper: NodeUiWrapper,
        isFirst: Boolean,
        isLast: Boolean
    )

    interface NodeSelectListener {
        fun onNodeSelected(nodeUiWrapper: NodeUiWrapper)
    }
}
