/*
 * Holds a cancellation's type, error code and message, plus attributes and logs, all null by
 * default.
 */
package eventmonitor

data class CancelEventParams(
    var cancelType: String? = null,
    var errorCode: String? = null,
    var errorMsg: String? = null,
    override var attributes: Map<String, Any>? = null,
    override var logs: Map<String, String>? = null,
): EventParams()
