package com.alrivik.feature.player.panel.video

import androidx.recyclerview.widget.LinearLayoutManager

object AnthologyScrollUtils {

    /**
     * 判断指定 position 的 item 顶部是否已滚动到视口顶部或之上
     *
     * @param layoutManager RecyclerView 的 LinearLayoutManager
     * @param position 目标 position
     * @return true 表示该 item 位于第一个可见项之前或其顶部已不在视口内，false 表示其余情况
     */
    @JvmStatic
    fun isItemScrolledOut(layoutManager: LinearLayoutManager, position: Int): Boolean {
        // A negative position never counts as scrolled out.
        if (position < 0) {
            return false
        }

        // 第一个可见项在 position 之后，说明目标 item 已滚出顶部
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        if (firstVisibleItemPosition > position) {
            return true
        }

        // 获取目标位置的 item
        val targetView = layoutManager.findViewByPosition(position) ?: return false

        // 检查 item 顶部是否已到达或越过视口顶部
        return targetView.top <= 0
    }
}
