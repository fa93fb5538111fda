/*
 * Gives a view an outline with rounded corners of 3 dp, converted to pixels, covering the view's
 * full current width and height.
 */
package app.clouddrive.recent

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.alrivik.ui.resource.ResourceUtil

class RoundOutlineProvider() : ViewOutlineProvider() {
  override fun getOutline(view: View, outline: Outline): Unit {
    outline.setRoundRect(0, 0, view.width, view.height, ((ResourceUtil.dpToPixels(3))).toFloat())
  }
}
