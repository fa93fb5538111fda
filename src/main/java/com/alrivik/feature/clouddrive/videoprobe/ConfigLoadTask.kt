package com.alrivik.feature.clouddrive.videoprobe

/**
 * Loads the probe settings off the main thread and hands them to the manager. The tree names no
 * remote key for them, so the loaded settings hold their defaults (see [VideoProbeNetworkConfig]).
 */
internal class ConfigLoadTask(private val manager: VideoProbeNetworkManager) : Runnable {
    override fun run() {
        manager.config = VideoProbeNetworkConfig()
    }
}
