/*
 * Serializable reply envelope that maps the errorCode and errorMsg JSON keys to code and msg, with
 * optional data.
 */
package com.bririlin.qc.oauth

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class PayOrderStrResponse(
    var success: Boolean? = false,
    @SerialName("errorCode")
    val code: String? = null,
    @SerialName("errorMsg")
    val msg: String? = null,
    val data: AccountExitAction? = null,
)
