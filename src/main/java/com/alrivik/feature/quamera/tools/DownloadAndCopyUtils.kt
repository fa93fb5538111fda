/*
 * Saves web or cloud-drive images into the public Pictures directory, and copies text to the
 * clipboard. A save first asks for storage permission. When it is granted, a loading toast is
 * posted to the main thread and an IO coroutine loads each bitmap through Glide. The bitmap is
 * compressed into a file named from the encoded URL, with an extension parsed from the remote
 * big-image params, and the media scanner is asked to index that file. The result toast always
 * returns to the main thread through notifySaveResult, and getLocalCopyPath rebuilds the same file
 * path that the save code writes.
 */
package com.alrivik.feature.quamera.tools

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Environment
import android.webkit.ValueCallback
import android.widget.Toast
import app.util.AppContext
import appcontext.AppContextHolder
import cms.CmsConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.FutureTarget
import com.alrivik.feature.quamera.dialog.SuspendHelper
import com.alrivik.feature.quamera.tools.func.UrlUtils
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.services.permission.PermissionRequest2
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.permission.scene.StorageScene
import com.ucweb.common.util.network.URLUtil
import codec.FileNameEncoder
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object DownloadAndCopyUtils {
    /**
     * 规范化URL
     */
    @JvmStatic
    fun normalizeUrl(url: String?): String? {
        // A null URL returns null without reaching UrlUtils.
        if (url == null) {
            return null
        }
        return UrlUtils.normalize(url)
    }

    /**
     * Where [saveImage] puts the picture of the URL (the file exists only once it was saved).
     */
    @JvmStatic
    fun getLocalCopyPath(picUrl: String?): String {
        val picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // The same name pattern as downloadSingleImg, so the path matches only while
        // getImageFormat returns the same value it had at save time.
        return File(picDir, FileNameEncoder.encode(picUrl) + "." + getImageFormat()).absolutePath
    }

    /**
     * 获取图片URL参数（大图）
     */
    fun getBigImageParams(): String {
        // getImageFormat parses this value, so editing its format segment changes both the saved
        // file extension and the compress format.
        return CmsConfig.getParam(
            "img_web_url_big_params",
            "image_process=format,webp/resize,w_1200"
        )
    }

    /**
     * 获取图片URL参数（小图）
     */
    fun getSmallImageParams(): String {
        return CmsConfig.getParam(
            "img_web_url_small_params",
            "image_process=format,webp/resize,w_350"
        )
    }

    /**
     * 获取图片格式
     */
    fun getImageFormat(): String {
        val bigImageParams: String = getBigImageParams()
        // Captures everything after "format," up to the next slash:
        // "image_process=format,webp/resize,w_1200" gives group 1 "webp". With no match,
        // groupValues is null and the result is "jpg".
        val groupValues = "format,([^/]+)".toRegex().find(bigImageParams)?.groupValues
        return groupValues?.get(1) ?: "jpg"
    }

    private fun getCompressFormat(format: String): Bitmap.CompressFormat {
        // Matching is exact, so spellings such as "Webp", and any other captured value, are
        // written as PNG while the file keeps the captured extension.
        return when (format) {
            "webp", "WEBP" -> Bitmap.CompressFormat.WEBP
            "jpg", "jpeg", "JPG", "JPEG" -> Bitmap.CompressFormat.JPEG
            else -> Bitmap.CompressFormat.PNG
        }
    }

    /**
     * 保存图片到图库
     */
    fun saveImage(picUrl: String?) {
        // The permission result is passed on as showToast; a denial skips the download and only
        // shows the failure toast.
        requestStoragePermission { granted ->
            saveSingleImg(picUrl, granted)
        }
    }

    /**
     * 保存多张图片到图库
     */
    fun saveImageList(url: List<String>) {
        requestStoragePermission { granted ->
            saveListImg(url, granted)
        }
    }

    /**
     * 请求存储权限
     */
    private fun requestStoragePermission(callback: ValueCallback<Boolean>) {
        val builder = PermissionRequest2.PermissionRequestBuilder()
        builder.setRequired(true)
        builder.setSource("Camera_ExportPhoto")
        // The wrapper forwards the granted flag unchanged. setRequired(true) and the source tag
        // are handed to the permission request as given.
        PermissionsUtil.requestPermission(
            ValueCallback<Boolean> { granted ->
                if (granted) callback.onReceiveValue(true) else callback.onReceiveValue(false)
            },
            PermissionRequest2(builder),
            StorageScene.FILE_MANAGER,
        )
    }

    /**
     * 保存单张图片（含云盘支持）
     */
    private fun saveSingleImg(picUrl: String?, showToast: Boolean) {
        if (showToast) {
            // The toast is posted to the main thread, while the blocking Glide get() below runs on
            // Dispatchers.IO so it never waits on the UI thread.
            SuspendHelper.runInMain {
                showSavingToast()
            }
            CoroutineScope(Dispatchers.IO)
                .launch {
                    // isCloudDriveUrl picks the branch that adds the cloud-drive cookie header.
                    downloadSingleImg(URLUtil.isCloudDriveUrl(picUrl), picUrl)
                }
        } else {
            notifySaveResult(false)
        }
    }

    private fun showSavingToast() {
        // Dismissing first replaces any toast already showing instead of stacking another on top
        // of it.
        ToastManager.getInstance().dismiss()
        ToastManager.getInstance().showLoadingToast("正在保存", -1)
    }

    private fun showSaveResultToast(result: Boolean) {
        ToastManager.getInstance().dismiss()
        ToastManager.getInstance().showToast(if (result) "保存成功" else "保存失败", 0)
    }

    /**
     * 下载单张图片并保存，含Cookie支持
     */
    private suspend fun downloadSingleImg(isCloudPic: Boolean, picUrl: String?) {
        try {
            val resourceHandle: FutureTarget<Bitmap> =
                (if (isCloudPic) {
                    // Wrapping the URL in GlideUrl attaches a Cookie header from
                    // CloudDriveCookieModel, so the request carries the cloud-drive cookie.
                    val model = GlideUrl(
                        picUrl,
                        LazyHeaders.Builder()
                            .addHeader(
                                "Cookie",
                                CloudDriveCookieModel.getInstance().getKuusCookie(0)
                            )
                            .build()
                    )
                    Glide.with(AppContextHolder.getContext())
                        .asBitmap()
                        .load(model)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .submit()
                } else {
                    Glide.with(AppContextHolder.getContext())
                        .asBitmap()
                        .load(picUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .submit()
                })

            val bitmap =
                resourceHandle.get()
            val picDir =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val format = getImageFormat()
            val file =
                File(picDir, FileNameEncoder.encode(picUrl) + "." + format)
            // Creates the Pictures directory if it is missing. Because the name comes only from
            // the URL, saving the same URL again overwrites the earlier file.
            picDir.mkdirs()

            // 将图片写入文件
            try {
                // Quality 100 applies to JPEG and WEBP; PNG ignores the quality value.
                file.outputStream().use { outputStream ->
                    bitmap.compress(
                        getCompressFormat(format),
                        100,
                        outputStream
                    )
                }
            } finally {
                // Clearing in finally returns the bitmap to Glide even when writing fails; the
                // bitmap must not be touched after this.
                Glide.with(AppContextHolder.getContext()).clear(resourceHandle)
            }
            // 扫描完成后提示保存成功
            MediaScannerConnection.scanFile(
                AppContextHolder.getContext(),
                arrayOf(file.absolutePath),
                null
            ) { _, _ ->
                notifySaveResult(true)
            }
        } catch (e: Exception) {
            // Any exception from loading, writing or the scan request shows the failure toast. The
            // success toast comes only from the scanner callback.
            notifySaveResult(false)
        }
    }

    /**
     * 保存多张图片
     */
    private fun saveListImg(picUrlList: List<String>, showToast: Boolean) {
        if (showToast) {
            SuspendHelper.runInMain {
                showSavingToast()
            }
            CoroutineScope(Dispatchers.IO).launch {
                // URLs are handled one after another on the same IO coroutine, and each failure is
                // swallowed so the loop goes on.
                picUrlList.forEach {
                    try {
                        val glideUrl = it
                        // Unlike saveSingleImg, no Cookie header is added here; the plain URL
                        // string is loaded.
                        val futureTarget =
                            (Glide.with(AppContextHolder.getContext())
                                .asBitmap()
                                .load(glideUrl)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .submit() as FutureTarget<Bitmap>)

                        val bitmap =
                            futureTarget.get()
                        val picDir =
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        val format = getImageFormat()
                        val file = File(
                            picDir,
                            FileNameEncoder.encode(glideUrl) + "." + format
                        )
                        picDir.mkdirs()

                        // 写入文件
                        try {
                            file.outputStream().use { outputStream ->
                                bitmap.compress(
                                    getCompressFormat(format),
                                    100,
                                    outputStream
                                )
                            }
                        } finally {
                            Glide.with(AppContextHolder.getContext()).clear(futureTarget)
                        }

                        // The empty callback means the loop does not wait for the scanner before
                        // moving to the next image.
                        MediaScannerConnection.scanFile(
                            AppContextHolder.getContext(),
                            arrayOf(file.absolutePath),
                            null
                        ) { _, _ -> }
                    } catch (e: Exception) {
                        // 忽略单个图片保存错误，继续处理下一张
                    }
                }
                // Posted once after the loop, whatever happened to the individual images.
                notifySaveResult(true)
            }
        } else {
            notifySaveResult(false)
        }
    }

    private fun notifySaveResult(result: Boolean) {
        // Callers run on IO threads or in the scanner callback, so the toast work is moved to the
        // main thread.
        SuspendHelper.runInMain {
            showSaveResultToast(result)
        }
    }

    /**
     * 复制文本到剪贴板
     */
    fun copyToClipboard(text: String?) {
        val clipboard =
            AppContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "label" is the clip's description label; the text itself is what gets pasted.
        val clip = ClipData.newPlainText("label", text)
        clipboard.setPrimaryClip(clip)
        // The confirmation is shown right after setPrimaryClip, on the caller's thread.
        ToastManager.getInstance().showToast("复制成功", Toast.LENGTH_SHORT)
    }
}
