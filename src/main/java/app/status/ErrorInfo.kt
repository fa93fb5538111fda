/*
 * Read-only error code and message, set only within this class.
 */
package app.status

class ErrorInfo {
    var errorCode: Int = 0
        private set
    var errorMsg: String = ""
        private set
}
