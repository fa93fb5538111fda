package presenter

import android.view.KeyEvent
import androidx.lifecycle.LifecycleOwner
import app.lifecycle3.LifeCycleDispatcher
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import windowframe.WindowListener

/**
 * The presenter of one window in the [WindowManager2] stack. It is the window's
 * [WindowCallBacks]: a released back key goes to [handleKeyBack], and the window's state changes
 * are handed on to the added [WindowListener]s and the attached [PresenterLifecycle] parts.
 */
abstract class BaseWindowPresenter(protected val windowManager: WindowManager2) : WindowCallBacks {

    private val listeners = ArrayList<WindowListener>()
    private val presenters = ArrayList<PresenterLifecycle>()

    private val lifecycleDispatcher = LifeCycleDispatcher().also { it.onCreate() }

    /**
     * The lifecycle of this window: created with the presenter, resumed while the window shows,
     * stopped while it is hidden and destroyed when it is popped.
     */
    val pelteZaOwner: LifecycleOwner
        get() = lifecycleDispatcher

    /** Adds a listener once; adding the same one again does nothing. */
    fun addListener(listener: WindowListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: WindowListener) {
        listeners.remove(listener)
    }

    /** Attaches a part presenter, which then follows this window's show, hide and pop. */
    fun attachPresenter(presenter: PresenterLifecycle) {
        if (!presenters.contains(presenter)) {
            presenters.add(presenter)
            presenter.onAttached()
        }
    }

    /** The back key was released on this window: by default the window is popped with animation. */
    open fun handleKeyBack() {
        windowManager.popWindow(true)
    }

    override fun onWindowKeyEvent(window: AbsWindow?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event != null && event.action == KeyEvent.ACTION_UP) {
                handleKeyBack()
            }
            return true
        }
        return false
    }

    override fun onWindowExitEvent(immediately: Boolean) {
        windowManager.popWindow(!immediately)
    }

    override fun onWindowStateChange(window: AbsWindow?, windowState: Byte) {
        when (windowState) {
            AbsWindow.STATE_AFTER_PUSH_IN -> {
                lifecycleDispatcher.onStart()
                listeners.toList().forEach { it.onWindowCreated() }
                listeners.toList().forEach { it.onWindowActive() }
                presenters.toList().forEach { it.resumeView() }
            }
            AbsWindow.STATE_ON_SHOW -> {
                lifecycleDispatcher.onStart()
                listeners.toList().forEach { it.onWindowActive() }
                presenters.toList().forEach { it.resumeView() }
            }
            AbsWindow.STATE_ON_HIDE -> {
                lifecycleDispatcher.onPause()
                listeners.toList().forEach { it.onWindowInactive() }
                listeners.toList().forEach { it.onWindowHidden() }
                presenters.toList().forEach { it.pauseView() }
            }
            AbsWindow.STATE_AFTER_POP_OUT -> {
                lifecycleDispatcher.onDestroy()
                presenters.toList().forEach { it.destroyView() }
                presenters.clear()
                listeners.clear()
            }
        }
    }
}
