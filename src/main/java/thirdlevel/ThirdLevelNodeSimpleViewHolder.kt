/*
 * Shows a node in a simple view and reports it as selected when the view is clicked. init sets the
 * click handler once and hands the optional node filter to the view. Each bind gives the handler
 * the current node, passes the node to the view and sets the edge margins by position.
 */
package thirdlevel

import android.view.View
import listener.SafeClickListener
import com.brarelor.panel.resource.adapter.thirdlevel.viewholder.ThirdLevelNodeSimpleView
import function.UnaryFunction
import ui.NodeUiWrapper

/**
 * title: 子功能节点简单类型
 */
class ThirdLevelNodeSimpleViewHolder(
    private val thirdLevelNodeView: ThirdLevelNodeSimpleView,
    private val callback: ThirdLevelNodeViewHolder.NodeSelectListener,
    private val nodeFilter: UnaryFunction<NodeUiWrapper, Boolean>?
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

        // Set once per holder rather than on each bind, and may be null.
        thirdLevelNodeView.showUseTag = nodeFilter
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
            thirdLevelNodeView.addLeftMargin()
        } else {
            thirdLevelNodeView.removeLeftMargin()
        }

        if (isLast) {
            thirdLevelNodeView.addRightMargin()
        } else {
            thirdLevelNodeView.removeRightMargin()
        }
    }
}
