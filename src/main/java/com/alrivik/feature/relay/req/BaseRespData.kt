package com.alrivik.feature.relay.req

/**
 * What every relay server response carries: its result [code] (0 for success) and message.
 * The responses of the single requests extend it with their data.
 */
open class BaseRespData {
    var code: Int = 0
    var msg: String? = null
}
