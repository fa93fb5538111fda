package com.alrivik.feature.player.base

import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.OnLifecycleEvent
import com.ucweb.common.util.msg.NotificationDef
import notification.CloudDriveEventListener
import notification.NotificationCenter
import lifecyclefactory.RegistryFactory

open class BaseItemLifeCycleView : FrameLayout, LifecycleOwner, LifecycleObserver, CloudDriveEventListener {
    constructor(context: Context, parentLifecycle: Lifecycle) : this(context) {
        parentLifecycle.addObserver(this)
    }

    private val lifecycleRegistryHolder by lazy(RegistryFactory(this))

    private val lifecycleRegistry: LifecycleRegistry
        get() = lifecycleRegistryHolder

    constructor(context: Context) : super(context) {
        NotificationCenter.getInstance().register(this)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    override fun onNotification(id: Int, args: Any?) {
        if (id == NotificationDef.N_CLOUD_ACTIVITY_RESUME) {
            onActivityResume()
        } else if (id == NotificationDef.N_CLOUD_ACTIVITY_PAUSE) {
            onActivityPause()
        } else if (id == NotificationDef.N_CLOUD_ACTIVITY_STOP) {
            onActivityStop()
        }
    }

    open fun onActivityResume() {}
    open fun onActivityPause() {}
    open fun onActivityStop() {}
    open fun onViewDestroyed() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun lifecycleOnDestroy() {
        if (lifecycleRegistry.currentState != Lifecycle.State.DESTROYED) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        }
        NotificationCenter.getInstance().unregister(this)
        onViewDestroyed()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun lifecycleOnPause() {
        if (lifecycleRegistry.currentState != Lifecycle.State.DESTROYED) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun lifecycleOnResume() {
        if (lifecycleRegistry.currentState != Lifecycle.State.DESTROYED) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        }
    }
}
