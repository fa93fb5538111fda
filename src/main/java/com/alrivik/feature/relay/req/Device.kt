package com.alrivik.feature.relay.req

/**
 * A device of the user that can receive a relay (from the device list response): its device id
 * ([utdid]), name, the app it runs ([appId], e.g. "quark_pc_unknown" for a PC of unknown system)
 * and, for a device with several apps, all their ids ([appIds]).
 */
data class Device(
    var utdid: String? = null,
    var deviceName: String = "",
    var appId: String? = null,
    var appIds: List<String>? = null,
)
