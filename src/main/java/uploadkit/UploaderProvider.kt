package uploadkit

import com.alrivik.chat.upload.serivce.UploadCallback
import com.alrivik.chat.upload.serivce.UploadData
import com.alrivik.chat.upload.serivce.UploadErrorCode
import com.alrivik.chat.upload.serivce.UploadResult
import com.alrivik.chat.upload.serivce.UploadStatusListener
import com.alrivik.chat.upload.serivce.UploadTraceConfigForKMP
import kotlinx.coroutines.CoroutineScope

/**
 * Gives the chat file uploader the engine that puts a file into storage. The module that owns the
 * engine registers it; until then the provider answers with an uploader that fails every upload
 * at once, so a chat upload never waits for an engine that is not there.
 */
object UploaderProvider {

    /** Uploads one file of a chat session and reports its status, progress and result. */
    interface Uploader {
        fun upload(
            config: UploadTraceConfigForKMP,
            uploadHost: String?,
            scope: CoroutineScope,
            bizId: String,
            data: UploadData,
            multiPartSizeKb: Int?,
            statusListener: UploadStatusListener,
            callback: UploadCallback,
        )
    }

    @Volatile
    private var uploader: Uploader? = null

    private val unavailable = object : Uploader {
        override fun upload(
            config: UploadTraceConfigForKMP,
            uploadHost: String?,
            scope: CoroutineScope,
            bizId: String,
            data: UploadData,
            multiPartSizeKb: Int?,
            statusListener: UploadStatusListener,
            callback: UploadCallback,
        ) {
            callback.onComplete(
                UploadResult(
                    success = false,
                    code = -1,
                    msg = "no uploader",
                    errorCode = UploadErrorCode.UPLOAD_ERROR,
                    data = data,
                )
            )
        }
    }

    @JvmStatic
    fun register(value: Uploader?) {
        uploader = value
    }

    /** The registered uploader, or one that fails every upload when none is registered. */
    @JvmStatic
    fun getUploader(): Uploader = uploader ?: unavailable
}
