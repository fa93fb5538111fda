/*
 * Mirrors a Flutter engine's attachment to its view into the tab's engineAttached flag, and logs
 * the tab name and wrapper hash code on each change.
 */
package com.bririlin.clouddrive.homepage.main.body

import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngine

/**
 * FlutterEngine 与 FlutterView 之间的依附状态监听器。
 */
class EngineAttachmentListener(val tabView: CDHomeFlutterTabView) :
    FlutterView.FlutterEngineAttachmentListener {
    override fun onFlutterEngineAttachedToFlutterView(engine: FlutterEngine) {
        CDHomeLogger.log("CDHomeFlutterTabView", "onFlutterEngineAttached: ${tabView.tabName} -- ${tabView.flutterWrapper?.hashCode()  ?: 0}")
        // The flag is set on attach and cleared on detach, so it reflects only the most recent
        // event.
        tabView.engineAttached = true
    }

    override fun onFlutterEngineDetachedFromFlutterView() {
        CDHomeLogger.log("CDHomeFlutterTabView", "onFlutterEngineDetached: ${tabView.tabName} -- ${tabView.flutterWrapper?.hashCode()  ?: 0}")
        tabView.engineAttached = false
    }
}
