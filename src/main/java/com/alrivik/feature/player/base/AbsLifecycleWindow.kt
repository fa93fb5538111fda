package com.alrivik.feature.player.base

import android.content.Context
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.ui.edittext.ContextMenuItem
import lifecyclestate.LifecycleStateHolder
import lifecyclefactory.StateHolderFactory

/**
 * 开启生命周期的window
 */
abstract class AbsLifecycleWindow(context: Context, private val windowManager: WindowManager2) : AbsWindow(
    context
), WindowCallBacks, LifecycleOwner {
    private val lifecycleOwner by lazy(StateHolderFactory())
    private var lifecycleStarted = false
    override val lifecycle: Lifecycle
        get() = lifecycleStateHolder.lifecycle

    private val lifecycleStateHolder: LifecycleStateHolder
        private get() = lifecycleOwner

    override fun onGetViewBehind(view: View?): View {
        return windowManager.getWindowBehind(view as AbsWindow?)
    }

    override fun popBackgroundWindow(window: AbsWindow?) {}
    override fun onContextMenuShow() {}
    override fun onContextMenuHide() {}
    override fun onContextMenuItemClick(item: ContextMenuItem?, data: Any?) {}
    override fun onWindowExitEvent(top: Boolean) {
        windowManager.exitWindow(top)
    }

    override fun onWindowKeyEvent(window: AbsWindow?, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            onWindowExitEvent(false)
            return true
        }
        return false
    }

    // 按窗口状态驱动生命周期
    override fun onWindowStateChange(window: AbsWindow?, state: Byte) {
        when (state.toInt()) {
            17, 1, 0 -> {
                if (!lifecycleStarted) {
                    lifecycleStarted = true
                    lifecycleStateHolder.start()
                }
            }
            3, 16, 4 -> {
                if (lifecycleStarted) {
                    lifecycleStarted = false
                    lifecycleStateHolder.stop()
                }
            }
            13 -> {
                if (lifecycleStarted) {
                    lifecycleStarted = false
                    lifecycleStateHolder.stop()
                }
                lifecycleStateHolder.pause()
                lifecycleStateHolder.destroy()
            }
            else -> {}
        }
    }

    init {
        setWindowCallBacks(this)
        lifecycleStateHolder.create()
    }
}
