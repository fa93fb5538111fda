package uploadreport

import com.alrivik.chat.upload.serivce.UploadResult
import com.uc.sdk.ulog.ULog

/** Logs the upload result that a chat message is sent with, with the page it is sent from. */
object UploadResultReporter {

    private const val TAG = "UploadResultReporter"

    @JvmStatic
    fun report(result: UploadResult, hostUrl: String?) {
        ULog.i(
            TAG,
            "send with upload: success=${result.success} code=${result.code} errorCode=${result.errorCode} " +
                "resKey=${result.resKey} audit=${result.auditStatus} host=${hostUrl ?: ""}"
        )
    }
}
