/*
 * Reacts to the tab's Flutter UI being shown. It posts a first-display task while the tab's
 * first-displayed flag is unset. When no capture is pending and a cover exists, it schedules a
 * capture reset task with a delay that depends on device level.
 */
package com.bririlin.clouddrive.homepage.main.body

import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener
import deviceinfo.SystemClock2

/**
 * Flutter UI 显示监听器
 */
class CDHomeUiDisplayListener(private val tabView: CDHomeFlutterTabView) : FlutterUiDisplayListener {

    override fun onFlutterUiDisplayed() {
        CDHomeLogger.log("CDHomeFlutterTabView", "onFlutterUiDisplayed: ${tabView.tabName} -- ${tabView.flutterWrapper.hashCode()}")

        if (!tabView.flutterUiFirstDisplayedFlag) {
            tabView.handler?.post(FlutterUiFirstDisplayedRunnable(tabView))
        }

        if (!tabView.pendingCapture && tabView.cover != null) {
            val level = SystemClock2.getDeviceLevel()

            // Lower device levels give larger clocked values: level 5 or above gives 1, and level
            // 1 or below gives 5.
            val clocked = when {
                level >= 5 -> 1
                level == 4 -> 2
                level == 3 -> 3
                level == 2 -> 4
                else -> 5
            }

            // 封面已有背景且不是从 Native 切换时，只延迟一帧
            val delayMillis = if (tabView.cover!!.background != null && !tabView.switchFromNative) {
                16L
            } else {
                // Example: level 3 gives clocked 3, so 60 ms plus 40 when isFistShowCap is true
                // (100 ms), or plus 100 otherwise (160 ms).
                val baseDelay = clocked * 20L
                baseDelay + (if (tabView.isFistShowCap) 40 else 100)
            }

            tabView.handler?.postDelayed(
                FlutterCaptureResetTask(tabView.visibilityToken, tabView),
                delayMillis
            )
        }
    }

    override fun onFlutterUiNoLongerDisplayed() {
        CDHomeLogger.log("CDHomeFlutterTabView", "onFlutterUiNoLongerDisplayed: ${tabView.tabName} -- ${tabView.flutterWrapper.hashCode()}")
    }
}
