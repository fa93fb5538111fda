/*
 * Supplies a rounded-rectangle outline covering a view's full bounds.
 */
package app.recentfile.click

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

import com.alrivik.ui.resource.ResourceUtil

/**
 * 圆角矩形轮廓提供者
 */
class RoundRectOutlineProvider : ViewOutlineProvider() {
    
    override fun getOutline(view: View, out: Outline) {
        val cornerRadius = ResourceUtil.dpToPx(4)
        // Uses the view's size at each call, so resizing updates the outline.
        out.setRoundRect(0, 0, view.width, view.height, cornerRadius.toFloat())
    }
}
