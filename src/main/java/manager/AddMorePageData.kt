package manager

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import app.player.overlay.BaseLayer
import layer.LayerManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The layer manager of the scan-kit player. It stacks the layers' views over the player view in
 * the order they were added, registers each layer on the player's lifecycle and holds the lock of
 * the controls: lock and unlock are passed to every layer. [destroy] takes the layers off the
 * lifecycle and out of the player view.
 */
class AddMorePageData(
    context: Context,
    private val lifecycle: Lifecycle,
    private val parent: ViewGroup
) : LayerManager {

    private val layers = CopyOnWriteArrayList<BaseLayer>()
    private var locked = false

    /** Adds the layers over the ones already added; a layer that is already held is not added again. */
    fun addLayers(vararg items: BaseLayer) {
        for (layer in items) {
            if (!layers.addIfAbsent(layer)) continue
            parent.addView(
                layer.asView(),
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            lifecycle.addObserver(layer)
        }
    }

    override fun isLocked(): Boolean = locked

    override fun lock() {
        locked = true
        for (layer in layers) {
            layer.lock()
        }
    }

    override fun unlock() {
        locked = false
        for (layer in layers) {
            layer.unlock()
        }
    }

    override fun <T> getLayer(type: Class<T>): T? {
        for (layer in layers) {
            if (type.isInstance(layer)) {
                return type.cast(layer)
            }
        }
        return null
    }

    /** The page is laid out again for the new orientation. */
    fun onOrientationChanged(isLandscape: Boolean) {
        for (layer in layers) {
            layer.asView().requestLayout()
        }
    }

    fun destroy() {
        for (layer in layers) {
            lifecycle.removeObserver(layer)
            parent.removeView(layer.asView())
        }
        layers.clear()
    }
}
