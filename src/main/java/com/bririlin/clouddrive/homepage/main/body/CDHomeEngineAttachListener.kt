/*
 * Tracks whether a Flutter engine is bound to the tab's FlutterView: attaching sets the tab's
 * engineAttached flag, and detaching clears it and resets the tab's capture state, each logging
 * the tab name and wrapper hash.
 */
package com.bririlin.clouddrive.homepage.main.body

import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngine

/**
 * Flutter 引擎绑定监听器
 */
class CDHomeEngineAttachListener(private val tabView: CDHomeFlutterTabView) : FlutterView.FlutterEngineAttachmentListener {

    override fun onFlutterEngineAttachedToFlutterView(engine: FlutterEngine) {
        CDHomeLogger.log("CDHomeFlutterTabView", "onFlutterEngineAttached: ${tabView.tabName} -- ${tabView.flutterWrapper.hashCode()}")
        tabView.engineAttached = true
    }

    override fun onFlutterEngineDetachedFromFlutterView() {
        CDHomeLogger.log("CDHomeFlutterTabView", "onFlutterEngineDetached: ${tabView.tabName} -- ${tabView.flutterWrapper.hashCode()}")
        tabView.engineAttached = false
        // Capture state is cleared on detach so a later attach does not start with leftover
        // capture state.
        tabView.resetCaptureState()
    }
}
