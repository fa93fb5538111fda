/*
 * Turns a MethodChannel reply into a boolean: true for any success value, false for an error or a
 * missing handler, and nothing when callback is null.
 */
package flutter.cloud

import io.flutter.plugin.common.MethodChannel

class BooleanResult(private val callback: ((Boolean) -> Unit)?) : MethodChannel.Result {

    override fun success(p0: Any?) {
        callback?.invoke(true)
    }

    override fun error(p0: String, p1: String?, p2: Any?) {
        callback?.invoke(false)
    }

    override fun notImplemented() {
        callback?.invoke(false)
    }

}
