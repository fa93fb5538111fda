/*
 * Reports each bound node to the listener as selected, ignores isFirst and isLast, and sets no
 * click handler, so every rebind fires the callback again.
 */
package thirdlevel

import android.view.View
import ui.NodeUiWrapper

/**
 * title: 子功能节点回调类型，绑定时直接回调节点选中
 */
class ThirdLevelNodeCallbackViewHolder(
    private val thirdLevelNodeView: View,
    private val callback: ThirdLevelNodeViewHolder.NodeSelectListener
) : ThirdLevelNodeViewHolder(thirdLevelNodeView) {

    override fun bind(
        nodeUIWrapper: NodeUiWrapper,
        isFirst: Boolean,
        isLast: Boolean
    ) {
        callback.onNodeSelected(nodeUIWrapper)
    }
}
