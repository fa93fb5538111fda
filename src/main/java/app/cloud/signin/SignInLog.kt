/*
 * Logs sign-in activity under the tag CloudSignIn. Errors go to both the Android Log and ULog with
 * the throwable. Info and warnings go only to ULog.
 */
package app.cloud.signin

import android.util.Log
import com.uc.sdk.ulog.ULog

object SignInLog {
    @JvmStatic
    fun logError(msg: String, tr: Throwable) {
        Log.e("CloudSignIn", msg, tr);
        ULog.e(TAG, msg, tr);
    }

    @JvmStatic
    fun logInfo(msg: String) {
        ULog.i(TAG, msg);
    }

    @JvmStatic
    fun logWarn(msg: String) {
        ULog.w(TAG, msg);
    }

    private const val TAG = "CloudSignIn"
}
