/*
 * Mounts a fixed snapshot container into a window that arrives later through an Android
 * ValueCallback.
 */
package com.alrivik.chat_native.contentview.chatlist

import android.webkit.ValueCallback
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.alrivik.ui.base.environment.windowmanager.AbsWindow

/** Adds the snapshot container to the window's layer container, filling it. */
internal class SelectedItemsSnapshotCallback(
    private val container: LinearLayout
) : ValueCallback<AbsWindow> {

    override fun onReceiveValue(w: AbsWindow?) {
        // A null window is ignored, leaving the container detached.
        w?.run {
            // ViewGroup.addView throws if the container already has a parent, so each instance can
            // mount only once.
            layerContainer.addView(container,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
        }
    }
}
