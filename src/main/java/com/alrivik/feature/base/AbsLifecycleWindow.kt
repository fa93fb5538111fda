/*
 * Bridges a window-manager window to an AndroidX Lifecycle, so observers attached to this window
 * follow its on-screen state. The owner is created in the constructor. It is then resumed or
 * paused as the manager reports state bytes through onWindowStateChange, and stopped and destroyed
 * when state 13 arrives. The window serves as its own WindowCallbacks and passes exit and back-key
 * events to the WindowManager2 it was built with.
 */
package com.alrivik.feature.base

import android.content.Context
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import pelteza.PelteZaOwner
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.ui.edittext.ContextMenuItem
import lifecyclefactory.LifecycleOwnerFactory

abstract class AbsLifecycleWindow(context: Context, private val windowManager: WindowManager2) : AbsWindow(context),
    WindowCallbacks, LifecycleOwner {
    /**
     * Records whether resume was the last call sent, so repeated reports from the same state group
     * trigger resume or pause only once.
     */
    private var lifecycleStarted = false
    /**
     * The factory builds the owner lazily, but the create() call in the init block forces it
     * during construction, before any read of lifecycle.
     */
    private val mLifeCycleOwner: PelteZaOwner by lazy(LifecycleOwnerFactory())

    /**
     * Toggles this window: closes it when it is on top, otherwise pushes it with the true flag
     * passed on to pushWindow.
     */
    fun switchWindow() {
        if (windowManager.currentWindow() == this) {
            windowManager.exitCurrent(false)
        } else {
            windowManager.pushWindow(this, true)
        }
    }

    init {
        setWindowCallBacks(this)
        mLifeCycleOwner.create()
    }

    override val lifecycle: Lifecycle
        get() = mLifeCycleOwner.lifecycle

    override fun onContextMenuHide() {
    }

    override fun onContextMenuItemClick(contextMenuItem: ContextMenuItem?, o: Any?) {
    }

    override fun onContextMenuShow() {
    }

    /**
     * A subclass that overrides this must call super, or the owner never reaches stop and destroy.
     */
    open fun onDestroy() {
        mLifeCycleOwner.stop()
        mLifeCycleOwner.destroy()
    }

    override fun onGetViewBehind(windowAnimation: View?): View {
        // Expects the view to be an AbsWindow or null; any other view type fails the cast.
        return windowManager.getWindowBehind(windowAnimation as AbsWindow?)
    }

    override fun onWindowExitEvent(immediately: Boolean) {
        windowManager.exitCurrent(immediately)
    }

    override fun onWindowKeyEvent(target: AbsWindow?, keyCode: Int, event: KeyEvent): Boolean {
        // Only releasing Back closes the window; the press and every other key return false and
        // are not consumed.
        return if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            onWindowExitEvent(false)
            true
        } else false
    }

    // resume or pause the lifecycle according to the window state
    override fun onWindowStateChange(target: AbsWindow?, windowState: Byte) {
        when (windowState.toInt()) {
            3, 16, 4 -> {
                if (lifecycleStarted) {
                    lifecycleStarted = false
                    mLifeCycleOwner.pause()
                }
            }
            17, 1, 0 -> {
                if (!lifecycleStarted) {
                    lifecycleStarted = true
                    mLifeCycleOwner.resume()
                }
            }
            // Pauses first so observers see pause, stop, destroy in that order; a window that is
            // already paused goes straight to onDestroy.
            13 -> {
                if (lifecycleStarted) {
                    lifecycleStarted = false
                    mLifeCycleOwner.pause()
                }
                onDestroy()
            }
        }
    }

    override fun popBackgroundWindow(target: AbsWindow) {}
}
