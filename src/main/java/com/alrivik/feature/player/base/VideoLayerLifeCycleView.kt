/*
 * A CardView that is its own LifecycleOwner and can be hosted in one of three places: a system
 * window overlay added through WindowManager, a layer managed by WindowManager2, or an ordinary
 * parent ViewGroup. The attach and detach methods keep two flags, attachToFloatLayer and
 * attachToFunctionLayer. From them they decide whether a move between hosts only re-parents the
 * view or also drives the registry through create, start and resume, pause and stop, and destroy.
 * While the lifecycle is started, cloud activity resume and pause notifications send ON_RESUME or
 * ON_PAUSE again. Releasing the back key while the view is not on the overlay detaches the
 * function layer.
 */
package com.alrivik.feature.player.base

import android.annotation.SuppressLint
import android.content.Context
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.msg.NotificationDef
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import message.MessageCenter
import notification.CloudDriveEventListener
import notification.NotificationCenter
import lifecyclefactory.RegistryFactory

@SuppressLint("ViewConstructor")
open class VideoLayerLifeCycleView(context: Context, val windowManager: WindowManager2) :
    CardView(context), LifecycleOwner, LifecycleObserver, CloudDriveEventListener {
    /**
     * Built lazily on first access, which already happens in init when the view registers itself
     * as an observer of its own lifecycle.
     */
    private val lifecycleRegistry: LifecycleRegistry by lazy(RegistryFactory(this))

    /**
     * Makes each start/resume and pause/stop pair fire at most once per cycle, and lets
     * handleResume and handlePause act only between those two pairs.
     */
    private var lifecycleStarted = false
    open var currentVideoType: Int = 2

    init {
        NotificationCenter.getInstance().addObserver(this)
        lifecycle.addObserver(this)
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    private fun startAndResume() {
        if (lifecycleStarted) return
        lifecycleStarted = true
        if (lifecycleRegistry.currentState != Lifecycle.State.DESTROYED) {
            this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
            this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        }
    }

    /**
     * Sends ON_CREATE only from INITIALIZED, so calling it again after the first attach does
     * nothing.
     */
    private fun create() {
        if (lifecycleRegistry.currentState == Lifecycle.State.INITIALIZED) {
            this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        }
    }

    private fun stopAndPause() {
        if (!lifecycleStarted) return
        lifecycleStarted = false
        if (lifecycleRegistry.currentState != Lifecycle.State.DESTROYED) {
            this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        }
    }

    /**
     * Runs at most once, because it checks for DESTROYED first, so the notification observer is
     * removed only on the first call.
     */
    private fun onDestroy() {
        if (lifecycleRegistry.currentState != Lifecycle.State.DESTROYED) {
            this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            NotificationCenter.getInstance().removeObserver(this)
        }
    }

    open fun onDetachRequested(immediate: Boolean) {
        detachFloatingLayer(immediate)
    }

    open fun onVideoTypeChanged(videoType: Int) {
        currentVideoType = videoType
    }

    override fun onNotify(msgId: Int, msgPayload: Any?) {
        if (msgId == NotificationDef.N_CLOUD_ACTIVITY_RESUME) {
            handleResume()
        } else if (msgId == NotificationDef.N_CLOUD_ACTIVITY_PAUSE) {
            handlePause()
        }
    }

    //浮窗是否被attach的状态
    var attachToFloatLayer = false

    //浮层是否被attach状态
    var attachToFunctionLayer = false
    fun attachToFloatingLayer(params: WindowManager.LayoutParams, start: Boolean = true) {
        if (!attachToFloatLayer) {
            // The flag is set before the function layer is detached, so detachFunctionLayer sees
            // the view as floating and skips pause, stop and destroy. The lifecycle keeps running
            // across the move.
            attachToFloatLayer = true
            if (attachToFunctionLayer) {
                detachFunctionLayer()
            } else if (this.parent != null) {
                (this.parent as ViewGroup).removeView(this)
            } else {
                // This branch covers a view with no host. Its lifecycle starts when start is true
                // or nothing has been created yet, so start = false only skips restarting an
                // already created registry. A view taken from a plain parent is never started
                // here.
                if (start || lifecycleRegistry.currentState == Lifecycle.State.INITIALIZED) {
                    create()
                    startAndResume()
                }
            }
            systemWindowManager.addView(this, params)
        }
    }

    fun attachToFunctionLayer() {
        if (!attachToFunctionLayer) {
            // Set before detachFloatingLayer runs, so that call treats the view as still on the
            // function layer and does not stop or destroy the lifecycle.
            attachToFunctionLayer = true
            if (attachToFloatLayer) {
                detachFloatingLayer()
            } else if (this.parent != null) {
                (this.parent as ViewGroup).removeView(this)
            } else {
                create()
                startAndResume()
            }
            windowManager.addLayer(this)
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_VIDEO_LAYER_SHOW)
        }
    }

    /**
     * Coming from the overlay, the lifecycle stays running. Coming from the function layer,
     * detachFunctionLayer(false) sends ON_PAUSE and ON_STOP, and startAndResume then sends
     * ON_START and ON_RESUME.
     */
    fun attachToParent(attachParent: ViewGroup) {
        if (attachToFloatLayer) {
            detachFloatingLayer(false)
        } else if (attachToFunctionLayer) {
            detachFunctionLayer(false)
            startAndResume()
        } else {
            create()
            startAndResume()
        }
        // Checked after the layer detaches, because the view may already sit in some other
        // ViewGroup.
        if (this.parent != null) {
            (this.parent as ViewGroup).removeView(this)
        }
        attachParent.addView(this, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * immediate 为 true 且未挂在功能层时，同时结束生命周期
     */
    fun detachFloatingLayer(immediate: Boolean = true) {
        if (attachToFloatLayer) {
            attachToFloatLayer = false
            // attachToFunctionLayer 为 true 时，不能把其
            // 生命周期的 Owner 置为 OnDestroy
            if (!attachToFunctionLayer && immediate) {
                stopAndPause()
                onDestroy()
            }
            // The view leaves the overlay whatever immediate is; only the lifecycle handling
            // depends on it.
            systemWindowManager.removeViewImmediate(this)
        }
    }

    /**
     * 未挂在功能层时，immediate 为 true 直接销毁；已挂在功能层且不在浮窗上时，暂停并按 immediate 销毁
     */
    fun detachFunctionLayer(immediate: Boolean = true) {
        // When the view is not on the function layer, an immediate call still destroys the
        // lifecycle, for example through onBackPressed. It sends ON_DESTROY directly, with no
        // separate pause or stop.
        if (!attachToFunctionLayer && immediate) {
            onDestroy()
        }
        if (attachToFunctionLayer) {
            attachToFunctionLayer = false
            if (!attachToFloatLayer) {
                stopAndPause()
                if (immediate) {
                    onDestroy()
                }
            }
            windowManager.removeLayer(this)
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_VIDEO_LAYER_HIDE)
        }
    }

    /**
     * Layer detaches use immediate = true. If the view is still inside a plain parent, it is
     * stopped and destroyed but not removed from that parent.
     */
    fun detachAllLayers() {
        if (attachToFunctionLayer) {
            detachFunctionLayer()
        }
        if (attachToFloatLayer) {
            detachFloatingLayer()
        }
        if (this.parent != null) {
            stopAndPause()
            onDestroy()
        }
    }

    open fun onBackPressed() {
        detachFunctionLayer()
    }

    /**
     * Looked up from the view's context on every access.
     */
    val systemWindowManager: WindowManager
        get() = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /**
     * Re-sends only ON_RESUME, never ON_START, and does so only while the view is started and not
     * destroyed.
     */
    protected open fun handleResume() {
        if (lifecycleStarted && lifecycleRegistry.currentState != Lifecycle.State.DESTROYED) {
            this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        }
    }

    protected open fun handlePause() {
        if (lifecycleStarted && lifecycleRegistry.currentState != Lifecycle.State.DESTROYED) {
            this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        }
    }

    fun createAndStart() {
        create()
        startAndResume()
    }

    /**
     * On the overlay, key events skip the back handling below. Otherwise only the ACTION_UP of
     * BACK triggers onBackPressed and is reported as consumed. Any Throwable falls back to the
     * plain super dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (attachToFloatLayer) {
            return super.dispatchKeyEvent(event)
        }
        return try {
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP) {
                    onBackPressed()
                    super.dispatchKeyEvent(event)
                    return true
                }
            }
            super.dispatchKeyEvent(event)
        } catch (e: Throwable) {
            super.dispatchKeyEvent(event)
        }
    }

    companion object {
        const val TYPE_UNKNOWN = 0
    }
}
