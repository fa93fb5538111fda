/*
 * Runs the Flutter engine's native library load inside SoLoadRecoveryRunner, with a
 * RelinkerClassLoaderProvider, rather than as a bare call.
 */
package com.alrivik.feature.flutter

import android.content.Context
import com.alrivik.startup.SoLoadRecoveryRunner
import io.flutter.embedding.engine.FlutterJNI

class DeferredFlutterJNI : FlutterJNI() {
    override fun loadLibrary(context: Context) {
        SoLoadRecoveryRunner.runWithRecovery(
            context, RelinkerClassLoaderProvider()
        ) { super.loadLibrary(context) }
    }
}
