package coverstyle

import file.upload.FileUploadResult
import file.upload.UploadHandler
import file.upload.UploadParams
import file.upload.Uploader

/**
 * Uploads a rendered cover picture through the community file upload (token, OSS, status query);
 * the uploader takes the md5 of the bytes as the file id.
 */
class CoverStyle {

    fun interface UploadListener {
        fun onUploadResult(fileUploadResult: FileUploadResult)
    }

    fun upload(data: ByteArray, contentType: String, width: Int, height: Int, listener: UploadListener?) {
        val params = UploadParams()
        val handler = UploadHandler()
        params.primaryHandler = handler
        params.secondaryHandler = handler
        params.fileBytes = data
        params.contentType = contentType
        params.width = width
        params.height = height
        params.fileSize = data.size.toLong()
        Uploader.getInstance().upload(params) { result -> listener?.onUploadResult(result) }
    }
}
