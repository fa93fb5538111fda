/*
 * A holder whose bind does nothing, so the row draws no node data and reports nothing to the
 * listener.
 */
package thirdlevel

import android.view.View
import ui.NodeUiWrapper

/**
 * title: 子功能节点空类型
 */
class ThirdLevelNodeEmptyViewHolder(view: View) : ThirdLevelNodeViewHolder(view) {
    override fun bind(
        nodeUIWrapper: NodeUiWrapper,
        isFirst: Boolean,
        isLast: Boolean
    ) {
        // 空实现
    }
}
