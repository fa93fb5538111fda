/*
 * Places a LockOverlay against the right edge of this layer's FrameLayout container and controls
 * whether that container is shown. show() does nothing unless canShow() allows it. When it is
 * allowed, show() makes the container visible and then calls setOverlayVisible(false).
 */
package app.player.overlay

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import ability.AbilityManager
import layer.LayerManager
import player.overlay.LockOverlay

class RightEdgePanelLayer(
    context: Context,
    layerManager: LayerManager,
    abilityManager: AbilityManager
) : BaseLayer(context, layerManager, abilityManager) {
    private val container = FrameLayout(context)

    override fun getContainer() = container

    init {
        // The lock overlay sits vertically centred against the right edge,
        // inset by 40 converted through toPx.
        addOverlay(LockOverlay(context, layerManager), FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            // The pixel value from toPx is truncated by toInt.
            rightMargin = 40f.toPx().toInt()
        })
    }

    override fun lock() {

    }

    override fun unlock() {

    }

    override fun show() {
        // When canShow() is false, the container's visibility is left as it was.
        if(!canShow()) return
        container.visibility = View.VISIBLE
        setOverlayVisible(false)
    }
}
