/*
 * Keeps a message card's icon visible during scrolling: for each container location emitted by the
 * scroll view model, it compares window y positions of container and shell and slides the icon
 * down when the shell's top is covered. The scope only appears in the debug log.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import android.util.Log
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.ContainerLocation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class ScrollObserver(
    private val viewModel: BaseChatMessageViewModel,
    private val shell: MessageCardEmbedShell
) {
    suspend fun observe(scope: CoroutineScope) {
        viewModel.scrollVModel.containerLocationFlow().collect(ScrollCollector(scope, shell))
    }

    private class ScrollCollector(
        private val scope: CoroutineScope,
        private val shell: MessageCardEmbedShell
    ) : FlowCollector<ContainerLocation> {
        override suspend fun emit(value: ContainerLocation) {
            try {
                val location: IntArray = value.getContainerLocation()
                //container的yLocation
                val yLocation: Int = location[1]

                //itemview的yLocation
                val endLocation = IntArray(2)
                shell.getLocationInWindow(endLocation)
                val yLocation2 = endLocation[1]
                // Negative when the item's top is above the container's top: for example, a
                // container at y=300 and an item at y=220 give -80.
                val lengthY = yLocation2 - yLocation

                //itemview 顶部被容器遮挡时，下移图标使其可见，但不超出 itemview 底部
                if (lengthY < 0) {
                    val lengthYAbs = -lengthY
                    // Shift down by the hidden amount but never past the room below the icon: 80
                    // hidden, height 200 and icon bottom 150 give min(80, 50) = 50.
                    val translationY = lengthYAbs.coerceAtMost(shell.height - shell.iconView.bottom)

                    shell.iconView.translationY = translationY.toFloat()
                    Log.d(
                        "MessageCardEmbedShell",
                        "checkboxCollcectScoll : " + lengthY + " " + translationY + " " + scope.hashCode()
                    )
                } else {
                    // Reset once the item top is level with or below the container, so an earlier
                    // shift does not linger.
                    shell.iconView.translationY = 0f
                }

            } catch (ignore: Exception) {

            }
        }
    }
}
