package com.bririlin.kmp_ai_studio.home.net.bean

import kotlinx.serialization.Serializable

/**
 * A reply of the AI studio home APIs: code 0 is success, msg the server's message and data the
 * payload.
 */
@Serializable
class ASHomeResponse<T>(
    var code: Int = 0,
    var msg: String? = null,
    var data: T? = null,
)
