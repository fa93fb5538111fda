package com.bririlin.qc.service

import app.chat.model.QcLocation
import app.qa.QcBaseService
import app.chat.model.ClientConfig

// 前后台切换时通知已注册的监听者
class ForegroundAwareServices(private val settings: ClientConfig? = null) :
    QcBaseService {

    /**
     * The settings it was built with, else the locator's, read on each use: the locator creates
     * this service before initialize, so it has no settings (no location, no reporter) until
     * initialize has run.
     */
    private val config: ClientConfig?
        get() = settings ?: QcGlobal.getConfigOrNull()

    val location: QcLocation?
        get() = config?.delegates?.getLocationProvider()?.location

    private val listener: MutableList<QcServiceToggle> = mutableListOf()

    /**
     * Starts in foreground; repeated values are dropped, so listeners see only real changes.
     */
    private var foreground = true
    fun onForegroundChanged(front: Boolean) {
        if (foreground == front) {
            return
        }
        config?.callback?.log("QcServices", "on foreground change : $front")
        foreground = front
        listener.forEach {
            it.setEnabled(front)
        }
    }

    fun addListener(immediate: Boolean, toggle: QcServiceToggle) {
        // Nothing removes or dedups listeners; a toggle added twice is notified twice.
        listener.add(toggle)
        if (immediate) {
            toggle.setEnabled(foreground)
        }
    }
}
