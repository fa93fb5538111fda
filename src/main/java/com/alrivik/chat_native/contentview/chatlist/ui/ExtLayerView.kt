/*
 * A linear layout that hides itself when it has no children and shows itself once a child is
 * added.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import app.chat.util.hide
import app.chat.util.show

internal class ExtLayerView(context: Context): LinearLayout(context) {

    // The layer is only visible while it holds child views
    private fun updateLayerState() {
        if (childCount == 0) hide() else show()
    }

    override fun onViewAdded(child: View?) {
        // The super call runs first, so childCount already counts the child that was just added or
        // removed.
        super.onViewAdded(child)
        updateLayerState()
    }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        updateLayerState()
    }
}
