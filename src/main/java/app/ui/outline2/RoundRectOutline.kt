/*
 * Outlines a view as a rectangle matching its current size, with 4 dp corners converted to pixels.
 */
package app.ui.outline2

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.alrivik.ui.resource.ResourceUtil

/**
 * 圆角矩形
 */
class RoundRectOutline : ViewOutlineProvider() {
    override fun getOutline(view: View, out: Outline) {
        out.setRoundRect(0, 0, view.width, view.height, ResourceUtil.dpToPxF(4f))
    }
}
