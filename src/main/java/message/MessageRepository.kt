package message

import com.uc.sdk.ulog.ULog

/**
 * Records failure messages of the security SDK's set-up in the app log, where the diagnosis of a
 * missing security header starts.
 */
object MessageRepository {

    private const val TAG = "MessageRepository"

    @JvmStatic
    fun record(message: String) {
        ULog.e(TAG, message)
    }
}
