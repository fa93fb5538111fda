/*
 * Adds gaps between grid cells: every item gets `spacing` below it, and every item outside the
 * last column also gets `spacing` to its right; left and top offsets are never set.
 */
package com.alrivik.filepicker.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI

class GridSpacingItemDecoration(private val spanCount: Int, private val spacing: Int) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val surgeonFlag = `$surgeonFlag`
        if (InstrumentAPI.support(surgeonFlag, "1")) {
            surgeonFlag!!.`surgeon$dispatch`("1", arrayOf<Any?>(this, outRect, view, parent, state))
            return
        }
        // Views without an adapter position keep the offsets they were given. With spanCount 4,
        // positions 0–2 get a right gap, 3 gets none, and 4 gets one again. spanCount must be
        // nonzero, or the modulo throws.
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION) {
            if (position % spanCount < spanCount - 1) {
                outRect.right = spacing
            }
            outRect.bottom = spacing
        }
    }

    companion object {
        // Hot-patch hook: each method first offers its call to a patch under its id.
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
