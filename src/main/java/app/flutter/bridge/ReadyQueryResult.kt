/*
 * Receives Dart's reply to the readiness query and passes it to the main thread as a
 * ChannelReadyCheck for the queried channel. Errors and missing handlers are only logged, so the
 * runtime stays not ready.
 */
package app.flutter.bridge

import com.uc.sdk.ulog.ULog
import io.flutter.plugin.common.MethodChannel

internal class ReadyQueryResult(private val channel: MethodChannel) : MethodChannel.Result {
    override fun success(result: Any?) {
        RalleVioFileBridge.dispatchOnMain(ChannelReadyCheck(channel, result))
    }

    override fun error(errorCode: String, message: String?, details: Any?) {
        ULog.i("RalleVioFile", "query Flutter runtime ready failed, code=" + errorCode)
    }

    override fun notImplemented() {
        ULog.i("RalleVioFile", "query Flutter runtime ready not implemented yet")
    }
}
