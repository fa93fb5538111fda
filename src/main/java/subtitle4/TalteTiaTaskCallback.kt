package subtitle4

/**
 * Hears the end of an AI subtitle export task: the exported file ([onCompleted] with its fid and
 * the folder it went to), or a failure with its code and message.
 */
interface TalteTiaTaskCallback {

    fun onCompleted(fid: String, parentFid: String)

    fun onError(errorCode: Int, errorMessage: String)
}
