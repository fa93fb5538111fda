package app.player.overlay

import ability.AbilityManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.alrivik.ui.resource.ResourceUtil
import layer.LayerManager
import view.api.ViewProvider

/**
 * A layer of the scan-kit player. Each layer owns one container (getContainer), which the layer
 * manager stacks over the video; components are added to it and shown or hidden one by one. The
 * layer follows the player's lifecycle once the manager registers it. By default a layer hides
 * while the controls are locked and shows again when they are unlocked.
 */
abstract class BaseLayer(
    private val context: Context,
    private val layerManager: LayerManager,
    @JvmField protected val abilityManager: AbilityManager
) : ViewProvider, LifecycleObserver {

    /** The views added through addOverlay, shown and hidden together by setOverlayVisible. */
    private val overlays = ArrayList<View>()

    protected abstract fun getContainer(): ViewGroup

    override fun asView(): View = getContainer()

    protected fun getLayerContext(): Context = context

    protected fun getAbilityManager(): AbilityManager = abilityManager

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {
    }

    /** Called after show or hide changed the container's visibility. */
    open fun onVisibilityChanged(visible: Boolean) {
    }

    /** A layer shows only while the controls are unlocked. */
    protected fun canShow(): Boolean = !layerManager.isLocked()

    open fun show() {
        if (!canShow()) return
        setContainerVisible(true)
    }

    open fun hide() {
        setContainerVisible(false)
    }

    open fun lock() {
        hide()
    }

    open fun unlock() {
        show()
    }

    private fun setContainerVisible(visible: Boolean) {
        val container = getContainer()
        val visibility = if (visible) View.VISIBLE else View.GONE
        if (container.visibility == visibility) return
        container.visibility = visibility
        onVisibilityChanged(visible)
    }

    protected fun addComponent(component: ViewProvider, params: ViewGroup.LayoutParams) {
        getContainer().addView(component.asView(), params)
    }

    protected fun showComponent(component: ViewProvider) {
        component.asView().visibility = View.VISIBLE
    }

    protected fun hideComponent(component: ViewProvider) {
        component.asView().visibility = View.GONE
    }

    protected fun addOverlay(overlay: ViewProvider, params: ViewGroup.LayoutParams) {
        addComponent(overlay, params)
        overlays.add(overlay.asView())
    }

    protected fun setOverlayVisible(visible: Boolean) {
        for (view in overlays) {
            view.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    protected fun dpToPx(dp: Float): Float = ResourceUtil.dpToPxF(dp)

    protected fun Float.toPx(): Float = dpToPx(this)
}
