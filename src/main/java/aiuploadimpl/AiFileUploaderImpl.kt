package aiuploadimpl

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.upload.ai.AiFileUploader
import com.alrivik.aiuploader.fileupload.entity.AiSearchFileResp
import com.uc.base.net.unet.quick.Http
import com.uc.base.net.unet.upload.MultipartBody
import kotlinx.serialization.json.Json
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * The host's [AiFileUploader]: posts the file as a multipart form ("file" and "file_type") to the
 * upload url on the caller's thread and reads the server's answer. An image is re-encoded as JPEG
 * first when [uploadFile] is asked to compress. A failure comes back as a response with code -1
 * and the reason as message.
 */
class AiFileUploaderImpl : AiFileUploader {

    private val json = Json { ignoreUnknownKeys = true }

    override fun uploadFile(uploadUrl: String, filePath: String, fileType: String, compress: Boolean): AiSearchFileResp {
        return try {
            val file = File(filePath)
            if (!file.isFile) {
                return AiSearchFileResp(code = -1, message = "file not found")
            }
            val data = if (compress) compressImage(file) ?: file.readBytes() else file.readBytes()
            val body = MultipartBody.Builder()
                .addFormDataPart("file", file.name, data)
                .addFormDataPart("file_type", fileType)
                .build()
            val response = Http.post(uploadUrl, body).execute()
            val text = response.string()
            if (!response.isSuccessful || text.isNullOrEmpty()) {
                AiSearchFileResp(code = -1, message = "http " + response.statusCode())
            } else {
                json.decodeFromString(AiSearchFileResp.serializer(), text)
            }
        } catch (e: Exception) {
            AiSearchFileResp(code = -1, message = e.message)
        }
    }

    /** The image re-encoded as JPEG; null when the file is no image. */
    private fun compressImage(file: File): ByteArray? {
        val bitmap = BitmapFactory.decodeFile(file.absolutePath) ?: return null
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)
        bitmap.recycle()
        return out.toByteArray()
    }

    private companion object {
        const val JPEG_QUALITY = 80
    }
}
