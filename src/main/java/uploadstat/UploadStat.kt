package uploadstat

import android.util.Log
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.HttpResponse

/** Logs the outcome of the cloud drive's upload requests, under their stat codes. */
object UploadStat {

    private const val TAG = "UploadRequestStat"

    @JvmStatic
    fun recordSuccess(statCode: String?, request: HttpRequest?, response: HttpResponse?) {
        if (statCode.isNullOrEmpty()) return
        Log.i(TAG, "$statCode ok: ${request} -> ${response?.statusCode()}")
    }

    @JvmStatic
    fun recordFailure(statCode: String?, request: HttpRequest?, canceled: Boolean, message: String?) {
        if (statCode.isNullOrEmpty()) return
        Log.w(TAG, "$statCode ${if (canceled) "canceled" else "failed"}: ${request} $message")
    }
}
