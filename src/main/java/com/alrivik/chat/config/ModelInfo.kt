package com.alrivik.chat.config

/**
 * The look of an agent's chat page: its icon and background images, the background colour,
 * whether the app theme is ignored, the shadow colour of the input bar and the title of the
 * keep-alive notification. A page opened for one session also carries the session and agent keys.
 */
data class ModelInfo(
    val icon: ResInfo? = null,
    val background: ResInfo? = null,
    val backgroundColor: Int? = null,
    val disableAppTheme: Boolean = false,
    val inputBarShadowColor: Int? = null,
    val keepAliveNotificationTitle: String? = null,
) {
    var sessionKey: String? = null
    var agentKey: String? = null
}
