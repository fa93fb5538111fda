/*
 * Picks, downloads and uploads images for AI comment content. pickImage opens the picker through
 * MessageBus and suspends until CommentImagePickCallback resumes it. uploadImage accepts a local
 * path or a network URL. A URL is fetched by downloadNetUrl into a private-file copy, the image is
 * uploaded to OSS with progress pushed into an optional MutableStateFlow, and that copy is then
 * deleted. Every method of this object first asks InstrumentAPI whether surgeonFlag supports its
 * key, and if so returns the dispatched result instead of running its own body.
 */
package com.talvovex.home.comment.common

import android.content.Context
import android.graphics.BitmapFactory
import com.talvovex.publish.upload.AIStudioFileUploadTools
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.alrivik.ai.oss.AIOssCallbackResponse
import com.alrivik.ai.oss.AIOssUploadManager
import com.alrivik.feature.quamera.dialog.SuspendHelper
import com.alrivik.feature.quamera.tools.func.awaitResult
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.network.URLUtil
import app.files.FileUtils2
import appcontext.AppContextHolder
import picker.ImagePickerOptions
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickItem
import cms.CmsConfig
import messagebus.MessageBus
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine

object AIUgcImagePickerHelper {
    /**
     * suspendCoroutine is not cancellable, so the caller waits until CommentImagePickCallback
     * resumes cont with the chosen item or null. If the callback never resumes, the coroutine
     * stays suspended.
     */
    suspend fun pickImage(enableGallery: Boolean = true): ImagePickItem? {
        val surgeon_ = surgeonFlag
        // When InstrumentAPI reports support for the key, the dispatched return value replaces the
        // rest of the method. The same check opens every method here.
        if (InstrumentAPI.support(surgeon_, "5")) {
            return surgeon_!!.`surgeon$dispatch`("5", arrayOf<Any>(this, enableGallery)) as ImagePickItem?
        }
        return suspendCoroutine<ImagePickItem?> { cont ->
            val options = ImagePickerOptions(
                enableGallery, 1,
                CommentImagePickCallback(cont)
            )
            options.setShowCamera(true)
            options.setEnableCrop(false)
            options.setSingleMode(true)
            options.setShowOriginal(false)
            val surgeon_1 = surgeonFlag
            // Local-image picking comes from a dispatched value when that is supported, otherwise
            // from the CMS flag, which defaults to false.
            options.setEnablePickLocalImage(
                if (InstrumentAPI.support(surgeon_1, "1")) (surgeon_1!!.`surgeon$dispatch`(
                    "1",
                    arrayOf<Any?>(this)
                ) as Boolean) else CmsConfig.getBoolean("ai_ugc_comment_enable_pick_local_img", false)
            )
            // The picker is opened by message, so the pick result only arrives later through the
            // callback that holds cont.
            MessageBus.getInstance()
                .sendMessage(MessageDef.MSG_OPEN_AI_PIC_IMAGE_PICKER, 0, 0, options)
        }
    }

    /**
     * Returns true only when the path names an existing file that was deleted. A missing file or
     * any thrown exception gives false.
     */
    fun String.deleteFile(): Boolean {
        val surgeon_ = surgeonFlag
        if (InstrumentAPI.support(surgeon_, "12")) {
            return surgeon_!!.`surgeon$dispatch`("12", arrayOf<Any>(this@AIUgcImagePickerHelper, this)) as Boolean
        }
        return runCatching {
            val file = File(this)
            if (file.exists()) {
                return@runCatching file.delete()
            }
            return@runCatching false
        }.getOrDefault(false)
    }

    /**
     * Downloads through Glide's file cache and copies the file into a private file named
     * temp_file_<millis>.<ext>. Returns the absolute path, or null on any failure.
     */
    suspend fun downloadNetUrl(url: String): String? {
        val surgeon_ = surgeonFlag
        if (InstrumentAPI.support(surgeon_, "7")) {
            return surgeon_!!.`surgeon$dispatch`("7", arrayOf<Any>(this, url)) as String?
        }
        return suspendCancellableCoroutine<String?> { cont ->
            val result = runCatching {
                // Cloud-drive URLs get the Cookie header from CloudDriveCookieModel, and other
                // URLs are requested without extra headers.
                val headers = LazyHeaders.Builder().apply {
                    if (URLUtil.isCloudDriveUrl(url)) addHeader(
                        "Cookie", CloudDriveCookieModel.getInstance().getKuusCookie(0)
                    )
                }.build()
                val url = GlideUrl(url, headers)
                // submit().get() blocks the current thread until Glide delivers the File or
                // throws, and runCatching turns a throw into a failed result.
                Glide.with(AppContextHolder.getAppContext()).asFile()
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .submit().get()
            }
            if (result.isSuccess) {
                val file = result.getOrThrow()
                // The extension comes from the decoded MIME subtype and falls back to jpg, e.g. a
                // PNG downloaded at 123 ms becomes temp_file_123.png.
                val filename = "temp_file_${System.currentTimeMillis()}.${getMimeExtension(file) ?: "jpg"}"

                val surgeon_1 = surgeonFlag
                cont.resume(
                    if (InstrumentAPI.support(
                            surgeon_1,
                            "11"
                        )
                    ) (surgeon_1!!.`surgeon$dispatch`(
                        "11",
                        arrayOf<Any>(this, file, filename)
                    ) as String?) else runCatching {
                        // Copies the downloaded file into the app's private files directory
                        val context = AppContextHolder.getContext()
                        // A failure while copying yields null through getOrNull rather than
                        // throwing out of the coroutine.
                        context
                            .openFileOutput(filename, Context.MODE_PRIVATE)
                            .use { outStream ->
                                file.inputStream().use { inStream ->
                                    inStream.copyTo(outStream)
                                }
                            }
                        context.getFileStreamPath(filename).absolutePath
                    }.getOrNull()
                )
                return@suspendCancellableCoroutine
            }
            // A failed Result always holds an exception, so every download failure resumes with
            // null here.
            if (result.exceptionOrNull() != null) {
                cont.resume(null)
                return@suspendCancellableCoroutine
            }
        }
    }

    // Decodes only the image bounds to read the MIME subtype, e.g. "png" from "image/png"
    private fun getMimeExtension(file: File): String? {
        val surgeon_ = surgeonFlag
        if (InstrumentAPI.support(surgeon_, "8")) {
            return surgeon_!!.`surgeon$dispatch`("8", arrayOf<Any>(this, file)) as String?
        }
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.absolutePath, options)
        // Null here means the file could not be decoded as an image, so no extension is derived.
        val mimeType = options.outMimeType ?: return null
        // Keeps the text after the last slash. With no slash, lastIndexOf gives -1 and the whole
        // string is returned.
        return mimeType.substring(mimeType.lastIndexOf("/") + 1)
    }

    /**
     * Matches the extension from FileUtils2 against imageExtensions in order, in lower or upper
     * case, and returns the lowercase entry; e.g. JPEG fails jpg and then matches jpeg. Matching
     * uses contains, so an extension that includes an entry as a substring also matches.
     */
    fun String.getImageExtension(): String? {
        val surgeon_ = surgeonFlag
        if (InstrumentAPI.support(surgeon_, "10")) {
            return surgeon_!!.`surgeon$dispatch`("10", arrayOf<Any>(this@AIUgcImagePickerHelper, this)) as String?
        }
        val exist = FileUtils2.getFileExtension(this)

        for (ext in imageExtensions) {
            if (exist!!.contains(ext)) {
                return ext
            }
            if (exist.contains(ext.uppercase())) {
                return ext
            }
        }

        return null
    }

    /**
     * Returns null for a blank path, a failed download or any exception, including one from the
     * upload itself. Otherwise it returns the awaited OSS response.
     */
    suspend fun uploadImage(
        localPath: String?,
        progressFlow: MutableStateFlow<Float>?,
        bizType: String,
        resourceCode: String,
    ): AIOssCallbackResponse? {
        val surgeon_ = surgeonFlag
        if (InstrumentAPI.support(surgeon_, "9")) {
            return surgeon_!!.`surgeon$dispatch`(
                "9",
                arrayOf<Any?>(this, localPath, progressFlow, bizType, resourceCode)
            ) as AIOssCallbackResponse?
        }
        // Held outside runCatching so the cleanup after getOrNull can still see it when the upload
        // throws.
        var originPath: String? = null
        return runCatching {
            if (localPath.isNullOrBlank()) {
                return@runCatching null
            }
            val downloadedPath = if (URLUtil.isNetworkUrl(localPath)) {
                downloadNetUrl(localPath).also { originPath = it }
            } else {
                localPath
            } ?: return@runCatching null

            // The upload type is the uppercase image extension, defaulting to JPG. Progress
            // callbacks go to emitUploadProgress, and the returned task's result is awaited
            // through awaitResult.
            val response = AIOssUploadManager.uploadToOss(
                AIStudioFileUploadTools.getResourceHost(),
                bizType,
                resourceCode,
                "",
                downloadedPath,
                null,
                null,
                downloadedPath.getImageExtension()?.uppercase() ?: "JPG",
                "",
                false,
                0,
                { p, uploadNetBytes, totalSize ->
                    emitUploadProgress(progressFlow, p, uploadNetBytes, totalSize)
                },
                false
            ).let { awaitResult(it) }
            // The temporary copy is removed once the upload ends, whatever its result. Local paths are never
            // deleted, because originPath stays null for them.
            return@runCatching response
        }.getOrNull().also { originPath?.deleteFile() }

    }

    /**
     * Only p is emitted, while uploadNetBytes and totalSize are ignored. Emission is handed to
     * SuspendHelper.runInIOX, and a null flow emits nothing.
     */
    fun emitUploadProgress(
        progressFlow: MutableStateFlow<Float>?,
        p: Float,
        uploadNetBytes: Int,
        totalSize: Map<*, *>?
    ) {
        val surgeon_ = surgeonFlag
        if (InstrumentAPI.support(surgeon_, "15")) {
            surgeon_!!.`surgeon$dispatch`(
                "15",
                arrayOf<Any?>(progressFlow, p, uploadNetBytes, totalSize)
            )
            return
        }
        SuspendHelper.runInIOX {
            progressFlow?.emit(p)
        }
    }

    /**
     * getImageExtension checks these in this order, so an earlier entry wins when several match.
     */
    private val imageExtensions = arrayOf("jpg", "jpeg", "png", "gif", "webp")
    private var surgeonFlag: ISurgeon? = null
}
