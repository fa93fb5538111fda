package com.alrivik.feature.relay

import com.alrivik.feature.relay.req.Device

/**
 * Hears a click on a device row of the relay window that starts (or, after a failure, restarts)
 * sending to that device; [observer] gets the row's send states.
 */
interface RelayActionListener {
    fun startUpload(device: Device, isFailed: Boolean, observer: RelayObserver)
}
