package com.alrivik.chat.config

/**
 * One provider's answer to a [ConfigQuery]: isHandled stops the asking of further providers,
 * isSuccess tells whether the switch went through.
 */
data class ProviderUpdateResult(
    val isSuccess: Boolean = false,
    val message: String? = null,
    val isHandled: Boolean = false,
)
