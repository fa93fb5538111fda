/*
 * Keeps a LinearLayout container hidden while it has no children and visible once it has any,
 * recomputing visibility from the child count after each add or remove.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import android.widget.LinearLayout
import app.chat.util.hide
import app.chat.util.show

/**
 * 扩展槽位的 LinearLayout 外壳，仅随子 View 增减维护自身隐藏/显示。
 */
class MessageCardExtLayer(context: android.content.Context) : LinearLayout(context) {

    /** 槽位内子 View 增减时同步自身 visibility。 */
    override fun onViewAdded(child: android.view.View?) {
        super.onViewAdded(child)
        updateEmptyState()
    }

    override fun onViewRemoved(child: android.view.View?) {
        super.onViewRemoved(child)
        updateEmptyState()
    }

    private fun updateEmptyState() {
        // The count is read after super has run, so removing the last child hides the layer.
        if (childCount == 0) {
            hide()
        } else {
            show()
        }
    }
}
