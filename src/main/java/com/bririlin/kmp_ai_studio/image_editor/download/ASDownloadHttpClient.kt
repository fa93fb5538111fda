package com.bririlin.kmp_ai_studio.image_editor.download

import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The HTTP client of the editor's resource downloads. Redirects are followed by the client
 * itself; a file is written to a temporary file next to its target and moved into place only once
 * complete, so a target file is never half written.
 */
class ASDownloadHttpClient(
    private val client: OkHttpClient = sharedClient,
) {

    /**
     * Downloads [url] into [target], telling [onProgress] the share done (0..1) when the size is
     * known. Returns true once the file is in place; false (leaving no file) on any failure.
     */
    fun download(url: String, target: File, onProgress: (Float) -> Unit = {}): Boolean {
        val temp = File(target.parentFile, target.name + ".part")
        return try {
            target.parentFile?.mkdirs()
            val request = Request.Builder().url(url).get().build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return false
                val body = response.body ?: return false
                val total = body.contentLength()
                var done = 0L
                body.byteStream().use { input ->
                    temp.outputStream().use { output ->
                        val buffer = ByteArray(BUFFER_SIZE)
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            done += read
                            if (total > 0) onProgress((done.toFloat() / total).coerceIn(0f, 1f))
                        }
                    }
                }
            }
            if (target.exists()) target.delete()
            if (!temp.renameTo(target)) throw IOException("cannot move $temp to $target")
            onProgress(1f)
            true
        } catch (e: Exception) {
            temp.delete()
            false
        }
    }

    companion object {
        private const val BUFFER_SIZE = 16 * 1024

        private val sharedClient: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .build()
        }

        /** Whether the client follows redirects itself (it does). */
        @JvmStatic
        fun followsRedirects(): Boolean = sharedClient.followRedirects
    }
}
