/*
 * Supplies the shared base for player overlays: each overlay owns one FrameLayout, returns it as
 * its view, and subclasses add their child views to it. The lifecycle hooks are empty and
 * annotated with lifecycle events, so a subclass overrides only the ones it needs once the overlay
 * is registered as an observer.
 */
package player.overlay

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import view.api.ViewProvider

abstract class BaseOverlay(context: Context) : ViewProvider, LifecycleObserver {
    private val container: FrameLayout = FrameLayout(context)
    private val context: Context = context
    override fun asView(): View = container
    protected fun getContext(): Context = context

    protected fun getContainer(): FrameLayout = container

    protected fun showToast2(text: String) {
        ToastManager.getInstance().showToast(text, 0, 4)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {
    }

    /**
     * Converts a dp value to pixels as a float; callers truncate it with toInt for layout sizes.
     */
    protected fun toPx(f: Float): Float {
        return ResourceUtil.dpToPxF(f)
    }
}
