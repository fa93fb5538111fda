/*
 * Shows a node in a normal view and reports it as selected when the view is clicked. init sets the
 * click handler once, and each bind gives it the current node, passes the node to the view and
 * sets the edge margins by position.
 */
package thirdlevel

import android.view.View
import listener.SafeClickListener
import com.brarelor.panel.resource.adapter.thirdlevel.viewholder.ThirdLevelNodeNormalView
import ui.NodeUiWrapper

/**
 * title: 子功能节点普通类型
 */
class ThirdLevelNodeNormalViewHolder(
    private val thirdLevelNodeView: ThirdLevelNodeNormalView,
    private val callback: ThirdLevelNodeViewHolder.NodeSelectListener
) : ThirdLevelNodeViewHolder(thirdLevelNodeView) {

    /**
     * Null until the first bind, so a click before then reports nothing.
     */
    private var nodeUiWrapper: NodeUiWrapper? = null

    init {
        thirdLevelNodeView.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                nodeUiWrapper?.let {
                    callback.onNodeSelected(it)
                }
            }
        })
    }

    override fun bind(
        nodeUIWrapper: NodeUiWrapper,
        isFirst: Boolean,
        isLast: Boolean
    ) {
        this.nodeUiWrapper = nodeUIWrapper

        thirdLevelNodeView.setData(nodeUIWrapper)

        // Both branches are needed because RecyclerView reuses holders, and a view once bound as
        // first would otherwise keep its edge margin.
        if (isFirst) {
            thirdLevelNodeView.setLeftEdgeMargin()
        } else {
            thirdLevelNodeView.resetLeftMargin()
        }

        if (isLast) {
            thirdLevelNodeView.setRightEdgeMargin()
        } else {
            thirdLevelNodeView.resetRightMargin()
        }
    }
}
