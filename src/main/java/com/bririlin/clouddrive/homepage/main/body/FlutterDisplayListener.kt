/*
 * Reacts to a Flutter tab's UI appearing: it logs the event, posts a first-display notifier while
 * the tab's first-display flag is unset, and, if the tab has a cover, schedules a capture reset on
 * the tab's handler after a delay that depends on the CPU core count. The disappear callback only
 * logs.
 */
package com.bririlin.clouddrive.homepage.main.body

import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener
import device.CpuCoreCounter

class FlutterDisplayListener internal constructor(
    private val tabView: CDHomeFlutterTabView
) : FlutterUiDisplayListener {

    override fun onFlutterUiDisplayed() {
        val tabName = tabView.tabName
        val flutterWrapper = tabView.flutterWrapper
        CDHomeLogger.log(
            "CDHomeFlutterTabView",
            "onFlutterUiDisplayed: " + tabName + " -- " + (flutterWrapper?.hashCode() ?: 0)
        )
        if (!tabView.flutterUiFirstDisplayedFlag) {
            tabView.handler?.post(FirstDisplayedNotifier(tabView))
        }

        val coverImage = tabView.cover
        // Without a cover, no capture reset is scheduled.
        if (coverImage == null) return

        // Shorter delay on devices with more cores
        var backgroundDelay = 5
        val coreCount = CpuCoreCounter.coreCount()
        if (coreCount >= 5) {
            // Fewer cores give a larger base, and one core or fewer keeps 5.
            backgroundDelay = 1
        } else if (coreCount == 4) {
            backgroundDelay = 2
        } else if (coreCount == 3) {
            backgroundDelay = 3
        } else if (coreCount == 2) {
            backgroundDelay = 4
        }

        // A cover with a background, shown without switching from native, waits a fixed 16 ms.
        val totalDelay = if (coverImage.background != null && !tabView.switchFromNative) {
            16L
        } else {
            // With 4 cores and isFistShowCap true, this is 2*20+40 = 80 ms; with it false, 140 ms.
            backgroundDelay * 20L + if (tabView.isFistShowCap) 40 else 100
        }
        tabView.handler?.postDelayed(CaptureResetTask(tabView), totalDelay)
    }

    override fun onFlutterUiNoLongerDisplayed() {
        val tabName = tabView.tabName
        val flutterWrapper = tabView.flutterWrapper
        CDHomeLogger.log("CDHomeFlutterTabView", "onFlutterUiNoLongerDisplayed: " + tabName + " -- " + (flutterWrapper?.hashCode() ?: 0))
    }
}
