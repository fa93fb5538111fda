package com.alrivik.feature.cameraasset.detail.tabpage

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import util.DimenUtil

/** The gap between the thumbnails of the strip under the pager: half of it on each side. */
class AppendImportJob : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val half = DimenUtil.dp2px(3f)
        outRect.left = half
        outRect.right = half
    }
}
