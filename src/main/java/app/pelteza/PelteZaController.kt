/*
 * Turns window manager callbacks into androidx Lifecycle events, so that observers of this
 * controller follow whether its window is shown, hidden or destroyed. Byte window states from
 * onWindowStateChange drive the events: some states start and resume, others pause and stop, and
 * state 13 destroys. Hiding or destroying also tells the photo viewer page that its window is
 * hidden. dispatchCreate is the only method that sends ON_CREATE. Releasing Back exits the window
 * through windowManager, and view lookups go to the window behind.
 */
package app.pelteza

import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.alrivik.feature.quamera.photoviewer.PhotoViewerConfig
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.ui.edittext.ContextMenuItem

open class PelteZaController(val windowManager: WindowManager2) : LifecycleOwner,
    WindowCallbacks {
    /**
     * The registry is built on first use, whether that comes from lifecycle, dispatchCreate or a
     * state change.
     */
    private val registryLazy = lazy { createLifecycleRegistry(this) }

    private val registry: LifecycleRegistry
        get() = registryLazy.value

    companion object {
        private fun createLifecycleRegistry(owner: LifecycleOwner): LifecycleRegistry {
            return LifecycleRegistry(owner)
        }
    }

    open fun dispatchCreate() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override val lifecycle: Lifecycle
        get() = registry

    override fun onGetViewBehind(view: View?): View {
        return if (view == null) {
            // A null view means "behind the current window".
            windowManager.getWindowBehind(windowManager.getCurrentWindow())
        } else {
            // A non-null view that is not an AbsWindow throws ClassCastException here.
            windowManager.getWindowBehind(view as AbsWindow)
        }
    }

    override fun onContextMenuHide() {
    }

    override fun onContextMenuShow() {
    }

    override fun onContextMenuItemClick(item: ContextMenuItem?, obj: Any?) {
    }

    override fun onWindowKeyEvent(abswindow: AbsWindow?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only releasing Back exits (with isExit false) and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event!!.action == KeyEvent.ACTION_UP) {
            onWindowExitEvent(false)
            return true
        }
        return false
    }

    override fun onWindowExitEvent(isExit: Boolean) {
        // The Back path passes false here, while other callers choose isExit themselves.
        windowManager.exitWindow(isExit)
    }

    override fun popBackgroundWindow(abswindow: AbsWindow?) {
    }

    override fun onWindowStateChange(abswindow: AbsWindow?, state: Byte) {
        // States 17, 1 and 0 bring the lifecycle up to RESUMED. For example, after dispatchCreate,
        // state 0 moves CREATED to STARTED and then to RESUMED.
        if (state == 17.toByte() || state == 1.toByte() || state == 0.toByte()) {
            // Once the registry is DESTROYED, show and hide states send no more events.
            if (registry.currentState != Lifecycle.State.DESTROYED) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
                registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
            }
        } else if (state == 3.toByte() || state == 16.toByte() || state == 4.toByte()) {
            if (registry.currentState != Lifecycle.State.DESTROYED) {
                // Pause then stop brings RESUMED back down to CREATED, the reverse order of the
                // show branch.
                registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                PhotoViewerConfig.page.onWindowHidden()
            }
        } else if (state == 13.toByte()) {
            // Unlike the other branches, this one has no DESTROYED check.
            registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            PhotoViewerConfig.page.onWindowHidden()
        }
    }
}
