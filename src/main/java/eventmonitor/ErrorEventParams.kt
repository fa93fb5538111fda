/*
 * Holds an error's code, message and type, plus attributes and logs, all null by default.
 */
package eventmonitor

data class ErrorEventParams(
    var errorCode: String? = null,
    var errorMsg: String? = null,
    var errorType: String? = null,
    override var attributes: Map<String, Any>? = null,
    override var logs: Map<String, String>? = null,
): EventParams()
