/*
 * Sets up the AI chat client once per process and wires it to the app's services. The set-up picks
 * debug and log levels from the build type and a stored flag, and picks the request environment
 * from another stored value. It fills a ClientBuilder with these levels and with reporter, config
 * and origin providers, adds stats interceptors, builds the settings and passes them to the shared
 * service. It also registers a lifecycle listener that forwards foreground changes. An
 * AtomicBoolean gives a fast exit and a lock guards the set-up, so only one caller runs it.
 */
package com.alrivik.feature.aichat

import aitool.AiToolSceneProvider
import android.app.Activity
import appenv.ActivityContextHolder
import appcontext.AppContextHolder
import app.bridge.ChatFeatureSwitch
import com.bririlin.qc.api.QcDebugLevel
import com.bririlin.qc.api.QcLogLevel
import java.util.concurrent.atomic.AtomicBoolean
import fv2.PreferenceStore
import app.qa.ClientBuilder
import app.qa.InstallStateProvider
import app.qa.ListenerRegistrar
import app.qa.LocationProvider
import app.qa.MessageBridge
import app.qa.PlatformExtensions
import app.qa.QcEnv
import app.qa.ServiceHolder
import app.qa.TrackIdProvider
import report.ReporterHolder
import stats.BackupStats

object AiChatSdk {

    /**
     * Guards the set-up block; initialized is also read outside it so repeat calls return without
     * locking.
     */
    private val lock = Object()
    private var initialized = AtomicBoolean(false)

    /**
     * Returns true only for the call that did the set-up and false for any call after it; a caller
     * that passes the first check also calls AiChatWarmup.update(true) before waiting on the lock.
     */
    fun init(): Boolean {
        if (initialized.get()) {
            return false
        }
        AiChatWarmup.update(true)
        synchronized(lock) {
            // Second check, because another thread may have finished the set-up while this one
            // waited for the lock.
            if (initialized.get()) {
                return false
            }
            // A debug or dev build always gets STRICT_DEBUG. Otherwise the stored flag decides:
            // true gives DEBUG, and false or no value gives RELEASE.
            val debugLevel = if (
                ChatFeatureSwitch.getAppInfo().isDebugBuild() || ChatFeatureSwitch.getAppInfo().isDevBuild()
            ) {
                QcDebugLevel.STRICT_DEBUG
            } else {
                if (PreferenceStore.getInstance().getBoolean("qk_ai_chat_debug_level", false)) {
                    QcDebugLevel.DEBUG
                } else {
                    QcDebugLevel.RELEASE
                }
            }
            val builder = ClientBuilder().apply {
                setEnv(getRequestConfig())
                setReporter(ReporterHolder)
                // The log level follows only the build type; the stored flag does not change it.
                setLogLevel(
                    if (
                        ChatFeatureSwitch.getAppInfo().isDebugBuild() || ChatFeatureSwitch.getAppInfo().isDevBuild()
                    ) QcLogLevel.DEBUG
                    else QcLogLevel.RELEASE
                )
                setDelegateProvider(AiChatConfigProvider())
                setEnabled(PreferenceStore.getInstance().getBoolean("qk_ai_chat_debug_level", false))
                setDebugLevel(debugLevel)
                setOriginProvider(AiChatOriginProvider())
                setEnabled(PreferenceStore.getInstance().getBoolean("qk_ai_chat_debug_level", false))
                setDebugLevel(debugLevel)
            }
            // Runs before build() so that the stats interceptors are already on the builder when
            // the settings are made.
            BackupStats.install(builder.interceptors)
            val settings = builder.build()
            ServiceHolder.getService().configure(settings)
            ActivityContextHolder.getInstance().addListener(AiChatLifecycleListener())
            // Set only after configure and listener registration, so an exception above leaves it
            // false and a later call runs the set-up again.
            initialized.set(true)
        }
        // Runs outside the lock and only on the call that returns true.
        val context = AppContextHolder.getContext()
        ThemeBackgrounds.prepare(context)
        return true
    }

    class AiChatLifecycleListener : ActivityContextHolder.ActivityListener {
        override fun onTopActivityChanged(activity: Activity?) {
        }

        /**
         * Only the foreground state is forwarded; the other two callbacks do nothing.
         */
        override fun onForegroundStateChanged(isForeground: Boolean) {
            ServiceHolder.getService().setForeground(isForeground)
        }

        override fun onActivityDestroyed(activity: Activity?) {
        }
    }

    /**
     * Hands the client one fixed app component for each extension point; getLocationProvider
     * creates a new UpdateSubtitleStateAction on every call, while the others return existing
     * instances.
     */
    class AiChatConfigProvider : PlatformExtensions {

        override fun getHttp(): AiToolSceneProvider {
            return AiToolTaskFactory
        }

        override fun getJsBridge(): MessageBridge {
            return RmbChannelRegistry
        }

        override fun getListenerRegistrar(): ListenerRegistrar {
            return EventSender.instance
        }

        override fun getInstallState(): InstallStateProvider? {
            return ConflictSelectListener
        }

        override fun getTrackIdProvider(): TrackIdProvider {
            return PaaData
        }

        override fun getLocationProvider(): LocationProvider {
            return UpdateSubtitleStateAction()
        }
    }

    /**
     * The stored value "1" picks the pre environment and "2" picks daily; null or any other string
     * falls back to online.
     */
    fun getRequestConfig(): QcEnv {
        val value = PreferenceStore.getInstance().getString("develop_ai_chat_request_env", null)
        return when (value) {
            "1" -> ClientBuilder.getPreEnv()
            "2" -> ClientBuilder.getDailyEnv()
            else -> ClientBuilder.getOnlineEnv()
        }
    }
}
