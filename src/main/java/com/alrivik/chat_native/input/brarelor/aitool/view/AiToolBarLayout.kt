/*
 * Shows AI tool items in a horizontal list pinned to the bottom of a frame and passes theme
 * changes to the list's adapter.
 */
package com.alrivik.chat_native.input.brarelor.aitool.view

import ui.aitool.adapter.AiToolItemAdapter
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtil

class AiToolBarLayout(context: Context) : FrameLayout(context) {
    val rvList = RecyclerView(context)
    val adapter = AiToolItemAdapter()
    init {
        rvList.layoutManager = LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false)
        rvList.adapter = adapter
        // Without an item animator, rebound items change without animation.
        rvList.itemAnimator = null
        // Items scroll through the 12dp left and 4dp right padding instead of being cut at its
        // edge.
        rvList.clipToPadding = false
        rvList.setPadding(DimenUtil.dpToPx(12f), 0, DimenUtil.dpToPx(4f), 0)
        addView(rvList, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM
        })
    }

    fun refreshTheme(){
        adapter.onThemeChanged()
    }

}
