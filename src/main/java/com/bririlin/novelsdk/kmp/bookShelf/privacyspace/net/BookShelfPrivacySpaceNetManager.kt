package com.bririlin.novelsdk.kmp.bookShelf.privacyspace.net

import android.os.Handler
import android.os.Looper
import com.bririlin.novelsdk.kmp.net.ApiResult
import model.PrivacySpacePasswordResult
import un.PrivacySpaceStatus

/**
 * The bookshelf privacy space requests: its status, the password check, and setting or resetting
 * the password. The tree names no request path for this service, so no request is sent: every
 * call answers on the main thread with a failed result that has no code, message or data, and the
 * callers take their failure paths (the privacy space stays unavailable).
 */
object BookShelfPrivacySpaceNetManager {

    private val mainHandler = Handler(Looper.getMainLooper())

    private fun <T> answerUnavailable(deliver: (ApiResult<T>) -> Unit) {
        mainHandler.post { deliver(ApiResult<T>(null, null, null)) }
    }

    /** Whether the current user's privacy space is switched on. */
    fun fetchPrivacySpaceStatus(callback: PrivacySpaceStatusCallback<PrivacySpaceStatus>) {
        answerUnavailable<PrivacySpaceStatus> { callback.onResult(it) }
    }

    /** Checks the privacy space password. */
    fun verifyPassword(password: String, callback: PrivacySpaceNetCallback<PrivacySpacePasswordResult?>) {
        answerUnavailable<PrivacySpacePasswordResult?> { callback.onResult(it) }
    }

    /** Sets the first password, which switches the privacy space on. */
    fun setPassword(password: String, callback: PrivacySpaceNetCallback<Any?>) {
        answerUnavailable<Any?> { callback.onResult(it) }
    }

    /** Sets a new password with the token of a passed SMS check. */
    fun resetPassword(token: String, password: String, callback: PrivacySpaceNetCallback<Any?>) {
        answerUnavailable<Any?> { callback.onResult(it) }
    }
}
