/*
 * Holds the settings for one TTS connection: business id, service host, the jumpSign flag,
 * reconnect delay, maximum reconnect attempts and the useUnet flag, with constructor defaults that
 * point at the PROD host. The companion builds one preset per environment and business id. Every
 * preset leaves reconnectDelay, maxReconnectAttempts and useUnet at their defaults. Only
 * defaultConfig is visible outside the companion.
 */
package com.bririlin.kmp.base.tts

data class ChatTTSConfig(
    val bizId: String = "quark-chat-quark-voice",
    val host: String = ServiceApiConfig.APIHost.PROD.url,
    val jumpSign: Boolean = false,
    val reconnectDelay: Long = 3000L,
    val maxReconnectAttempts: Int = 3,
    val useUnet: Boolean = true
) {
    /**
     * Presets differ only in bizId, host and jumpSign; jumpSign is true only for the DAILY presets
     * of the default bizId and ai_cloud_alvania.
     */
    companion object ChatTTSConfigCompanion {
        // 各环境预置配置
        private val dailyConfig = ChatTTSConfig(
            host = ServiceApiConfig.APIHost.DAILY.url,
            jumpSign = true
        )
        private val preConfig = ChatTTSConfig(
            host = ServiceApiConfig.APIHost.PRE.url,
            jumpSign = false
        )
        /**
         * Its arguments equal the constructor defaults, so it is equal to ChatTTSConfig() under
         * data-class equality; changing a constructor default changes this preset too.
         */
        val defaultConfig = ChatTTSConfig(
            host = ServiceApiConfig.APIHost.PROD.url,
            jumpSign = false
        )
        private val qwenChatDailyConfig = ChatTTSConfig(
            bizId = "qwen-chat",
            host = ServiceApiConfig.APIHost.DAILY.url,
            jumpSign = false
        )
        private val qwenChatPreConfig = ChatTTSConfig(
            bizId = "qwen-chat",
            host = ServiceApiConfig.APIHost.PRE.url,
            jumpSign = false
        )
        /**
         * Unlike the other PROD presets, this host is a literal URL rather than an APIHost entry,
         * so it does not follow changes to ServiceApiConfig.
         */
        private val qwenChatProdConfig = ChatTTSConfig(
            bizId = "qwen-chat",
            host = "wss://speech-tts.example",
            jumpSign = false
        )
        private val cloudDriveDailyConfig = ChatTTSConfig(
            bizId = "ai_cloud_alvania",
            host = ServiceApiConfig.APIHost.DAILY.url,
            jumpSign = true
        )
        private val cloudDrivePreConfig = ChatTTSConfig(
            bizId = "ai_cloud_alvania",
            host = ServiceApiConfig.APIHost.PRE.url,
            jumpSign = false
        )
        private val cloudDriveProdConfig = ChatTTSConfig(
            bizId = "ai_cloud_alvania",
            host = ServiceApiConfig.APIHost.PROD.url,
            jumpSign = false
        )
    }
}
