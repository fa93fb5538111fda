package com.alrivik.feature.cameraasset.detail.tabpage

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import util.DimenUtil

/** The gap between the images of the vertical read-mode list: half of it above and below each. */
class ReadImageItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val half = DimenUtil.dp2px(5f)
        outRect.top = half
        outRect.bottom = half
    }
}
