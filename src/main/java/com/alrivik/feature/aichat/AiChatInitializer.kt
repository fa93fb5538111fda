/*
 * Sets up the chat client once per process. initialize() builds a ClientBuilder from AppConfig
 * values and the manager's debug and dev-mode flags, registers biz configs on its options, builds
 * the client and passes it to the service. It then adds a foreground listener that switches the
 * sandbox on and off. An AtomicBoolean plus a lock keeps the setup block to a single run even when
 * callers race. Work outside the lock goes on either side of it: the PAA service init before, and
 * a chat database size report after, which only the initializing call reaches.
 */
package com.alrivik.feature.aichat

import app.ai.biz.AiChatBizRegistry
import android.app.Activity
import appconfig.AppConfig
import app.chat.model.CallbackRegistrar
import app.chat.model.ClientBuilder
import app.chat.model.IdProvider
import app.chat.model.JsBridge
import app.chat.model.LocationProvider
import app.chat.model.PlatformProvider
import app.chat.model.QcInstallStateProvider
import app.chat.model.ServiceHolder
import chat.bridge.QcTracer
import com.bririlin.qc.api.QcDebugLevel
import com.bririlin.qc.api.QcLogLevel
import com.alrivik.feature.setting.developer.customize.AiChatSettingHolder
import appcontext.ActivityHolder
import appcontext.AppContextHolder
import app.bridge2.AiOfficeManagerProvider
import resource2.ResourceFetcher
import java.util.concurrent.atomic.AtomicBoolean

/**
 * AI 聊天模块初始化器
 *
 * 负责初始化聊天模块的服务，仅首次调用时执行。
 */
object AiChatInitializer {

    private val lock = Any()
    private val initialized = AtomicBoolean(false)

    /**
     * 聊天服务环境配置
     * 根据调试配置选择正式/预发布/日常环境
     */
    val environment
        get() = when (AppConfig.getInstance().getString("develop_ai_chat_request_env", null)) {
            "1" -> {
                ClientBuilder.PRE
            }

            "2" -> {
                ClientBuilder.DAILY
            }

            else -> {
                ClientBuilder.ONLINE
            }
        }

    /**
     * 首次调用时执行初始化，后续调用直接返回。
     *
     * @return true=本次执行了初始化，false=已初始化跳过
     */
    fun initialize(): Boolean {
        // Fast path: once setup has finished, callers return without taking the lock.
        if (initialized.get()) {
            return false
        }
        // This runs before the lock, so several callers that arrive before the flag is set can
        // each reach it.
        PaaServiceInitializer.initService(true)

        synchronized(lock) {
            // Second check: a caller that waited on the lock while another thread finished setup
            // returns false here instead of building a second client.
            if (initialized.get()) {
                return false
            }

            // Debug or dev mode wins and gives STRICT_DEBUG. Otherwise the
            // "qk_ai_chat_debug_level" flag chooses between DEBUG (true) and RELEASE (false, also
            // the default when the key is absent).
            val level =
                if (AiOfficeManagerProvider.getManager().isDebug() || AiOfficeManagerProvider.getManager().isDevMode()) {
                    QcDebugLevel.STRICT_DEBUG
                } else {
                    if (
                        AiChatSettingHolder.run {
                            AppConfig.getInstance().getBoolean("qk_ai_chat_debug_level", false)
                        }) {
                        QcDebugLevel.DEBUG
                    } else {
                        QcDebugLevel.RELEASE
                    }
                }

            val builder = ClientBuilder().apply {
                env = environment
                listener = QcTracer
                logLevel = (
                    if (AiOfficeManagerProvider.getManager().isDebug() || AiOfficeManagerProvider.getManager().isDevMode()) {
                        QcLogLevel.DEBUG
                    } else {
                        QcLogLevel.RELEASE
                    }
                )
                delegateProvider = (
                    AiChatConfigProvider()
                )
                enabled = (
                    AiChatSettingHolder.run {
                        AppConfig.getInstance().getBoolean("qk_ai_chat_debug_level", false)
                    }
                )
                debugLevel = level
                originProvider = QcKMPConfigProvider()
                enabled = (
                    AppConfig.getInstance().getBoolean("qk_ai_chat_debug_level", false)
                )
                debugLevel = level
            }

            // Biz configs are registered on the builder's options before build(), so they are in
            // place when the client is created.
            AiChatBizRegistry.registerBizConfigs(builder.options)

            val client = builder.build()
            ServiceHolder.getService().init(client)
            ActivityHolder.getInstance().addForegroundListener(AiChatForegroundListener())

            // The flag is set only after the client is initialized and the listener is added. If
            // any step above throws, it stays false and a later call retries the whole setup.
            initialized.set(true)
        }
        val context = AppContextHolder.getContext()
        // Only the call that performed the setup reaches this line. Callers that returned false
        // never start the report.
        ChatDbSizeReporter.recordChatDbSizeAsync(context)
        return true
    }

    private class AiChatForegroundListener : ActivityHolder.ForegroundListener {
        override fun onForegroundStateChanged(isForeground: Boolean) {
            // Enables the sandbox when the app comes to the foreground and disables it when it
            // goes to the background.
            ServiceHolder.getService().setSandboxEnabled(isForeground)
        }

        override fun onActivityDestroyed(activity: Activity) {}
        override fun onTopActivityChanged(activity: Activity) {}
    }

    /**
     * Most getters return shared objects, but each call to getLocationProvider creates a new
     * UcLocationProvider.
     */
    private class AiChatConfigProvider : PlatformProvider {
        override fun getSharedState(): ResourceFetcher? {
            return AiToolTaskBridge
        }

        override fun getBridge(): JsBridge? {
            return RmbChannelGateway
        }

        override fun getCallbackRegistrar(): CallbackRegistrar? {
            return ChatSessionBootstrap.INSTANCE
        }

        override fun getInstallStateProvider(): QcInstallStateProvider? {
            return InstallStateProvider.INSTANCE
        }

        override fun getIdProvider(): IdProvider? {
            return CurrentModelNameProvider.INSTANCE
        }

        override fun getLocationProvider(): LocationProvider? {
            return UcLocationProvider()
        }
    }
}
