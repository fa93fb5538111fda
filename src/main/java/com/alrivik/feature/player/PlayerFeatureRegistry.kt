package com.alrivik.feature.player

import com.alrivik.feature.flutter.FlutterStartupManager
import com.alrivik.ui.base.environment.windowmanager.WindowTraceScope

/**
 * 播放器 feature 入口：向 [PerfTraceHub] 注册追踪代理。
 */
object PlayerFeatureRegistry {
    fun register() {
        PerfTraceHub.setDelegate(FeatureScopeProvider)
    }

    private object FeatureScopeProvider : PerfTraceHub.TraceDelegate {
        override fun startTrace(): AutoCloseable =
            WindowTraceScope.begin()

        override fun isEnabled(): Boolean =
            FlutterStartupManager.getInstance().isDynamicPlatformUi && WindowTraceScope.isEnabled()
    }
}
