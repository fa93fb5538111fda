package app.flutter.bridge

import io.flutter.plugin.common.MethodChannel

class ChannelReadyCheck(
        private val channel: MethodChannel,
        private val params: Any?
) : (() -> Unit) {
    /**
     * Only a Boolean true reply marks the runtime ready. Null, false or any other value leaves
     * readiness unchanged.
     */
    override fun invoke() {
        // Ignore replies that arrive for a channel that has since been replaced
        if (RalleVioFileBridge.channel != channel)
                return
        if (true == params) {
            RalleVioFileBridge.setRuntimeReady()
        }
    }
}
