/*
 * Runnable that calls the plugin's static runPendingCallback when run.
 */
package com.bririlin.clouddrive.flutter;

public final class FlutterPrewarmTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        CloudAppPlugin.runPendingCallback();
    }
}
