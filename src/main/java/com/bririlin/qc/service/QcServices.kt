package com.bririlin.qc.service

import app.chat.model.ClientConfig
import app.chat.model.MsgShareFileService
import app.chat.model.QcLocation

class QcServices(private val clientConfig: ClientConfig? = null) : MsgShareFileService {

    /**
     * The config it was built with, else [QcGlobal]'s, read on each use: QcGlobal creates this
     * service before init (see QcGlobal.getQaSession), so it has no config, and so no location or
     * tracer, until then.
     */
    private val config: ClientConfig?
        get() = clientConfig ?: QcGlobal.getConfigOrNull()

    fun getCurrentLocation(): QcLocation? {
        return config?.delegates?.getLocationProvider()?.location
    }

    private var foreground = true
    /**
     * Repeated values are ignored, so listeners hear only real transitions.
     */
    fun onForegroundChange(foreground: Boolean) {
        if (this.foreground == foreground) {
            return
        }
        config?.callback?.log(TAG, "on foreground change : $foreground")
        this.foreground = foreground
        listeners.forEach {
            it.onStateChanged(foreground)
        }
    }

    companion object {
        private const val TAG = "QcServices"
    }

    private val listeners = mutableListOf<ToggleListener>()
    /**
     * When sync is true, the listener gets the current state at once.
     */
    fun addListener(sync: Boolean, listener: ToggleListener) {
        this.listeners.add(listener)
        if (sync) {
            listener.onStateChanged(foreground)
        }
    }

}
