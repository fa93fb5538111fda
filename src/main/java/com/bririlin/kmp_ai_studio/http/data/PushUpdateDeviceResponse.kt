/*
 * Models the serialized push device update reply, carrying just status code and message.
 */
package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

@Serializable
data class PushUpdateDeviceResponse(
    override val code: Int,
    override val msg: String
) : AIStudioResponse()
