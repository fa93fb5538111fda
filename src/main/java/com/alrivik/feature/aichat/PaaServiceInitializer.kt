package com.alrivik.feature.aichat

import app.source.PaaConfigBuilder
import app.source.PaaServiceHolder
import chat.bridge.QcTracer
import com.alrivik.chat.config.BizType
import logging.Logger2

/**
 * Builds the PAA config and initializes the service holder at most once, behind a flag checked
 * before and inside the lock.
 */
object PaaServiceInitializer {
    private var initialized = false
    private val lock = Any()

    fun initService(enableReport : Boolean) {
        if (initialized) return
        val chatEnv = AiChatInitializer.environment
        val paaConfig = PaaConfigBuilder(mainBizId = BizType.getChatBizType()).apply {
            reporter = QcTracer
            env = chatEnv
            sceneConfig = InstallStateProvider.INSTANCE
            this.extra = ChatSessionBootstrap.INSTANCE
            issueConfig = PaaRequestConfig
            chatConfig = UrlPreconnector
            this.enableReport = enableReport
        }.build()
        synchronized(lock) {
            if (!initialized) {
                runCatching {
                    PaaServiceHolder.initialize(paaConfig)
                    // The flag is set only after success, so a failure is logged and a later call
                    // retries.
                    initialized = true
                }.onFailure {
                    Logger2.error("initQcPaaService error $it", it)
                }
            }
        }
    }
}
