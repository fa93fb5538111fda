/*
 * Static helpers for the canvas editor's images. They scale bitmaps, encode them to JPEG bytes or
 * Base64, write them to PNG or JPEG files, start Glide loads, and read decoded bitmaps, raw bytes
 * or serialized Int-to-Int maps back from local paths. Byte reads go through imageByteCache and
 * map reads through imageMapCache. Both live in the companion object, are shared by every caller,
 * and keep their entries until clearCache empties them. Files written by the Context-based save go
 * into cacheDir/canvas_clip under UUID names, and clearLocalFileExcludeUrl later prunes that same
 * directory on a background coroutine. Most failures are logged and turned into an empty string or
 * null instead of being thrown.
 */
package com.brarelor.canvas.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.util.Base64
import android.util.Log
import com.talvovex.home.UrlResolver
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestListener
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.ObjectInputStream
import java.util.UUID
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import validation.UrlValidator
import cms.CmsConfig

class CanvasImageUtils {
    companion object {

        const val TAG = "CanvasImageUtils"


        @JvmStatic
        fun base64Decode(encode: String?): ByteArray {
            // Uses Base64.DEFAULT, the same flag bitmapToBase64 encodes with, so text produced
            // there, line breaks included, decodes back to the compressed image bytes.
            return Base64.decode(encode, Base64.DEFAULT)
        }

        // 将图片转换为Base64字符串
        @JvmStatic
        fun bitmapToBase64(bitmap: Bitmap?): String? {
            // A null bitmap and any exception during compression both produce an empty string,
            // never null. The bytes come from readImageToByteArray, so the JPEG quality follows
            // the same CMS setting.
            try {
                return bitmap?.let {
                    Base64.encodeToString(readImageToByteArray(it), Base64.DEFAULT)
                } ?: ""
            } catch (_: Exception) {
            }
            return ""
        }

        // 缩放图片
        fun scaleImage(originImage: Bitmap, maxSize: Int): Bitmap {
            val width = originImage.width
            val height = originImage.height

            // 动态计算缩放比率
            val scaleWidth = maxSize.toFloat() / width
            val scaleHeight = maxSize.toFloat() / height
            val scaleRatio = scaleWidth.coerceAtMost(scaleHeight)

            // 如果已经小于最大尺寸，无需缩放
            if (width <= maxSize && height <= maxSize) return originImage

            // 创建缩放后的图片
            val matrix = Matrix().apply {
                setScale(scaleRatio, scaleRatio)
            }
            // Filtering is on (true), so the downscaled pixels are smoothed. A new bitmap is
            // returned, and the caller still owns originImage.
            return Bitmap.createBitmap(originImage, 0, 0, width, height, matrix, true)
        }

        /**
         * Applies scale only to compute a target size. When both target sides are within 8000, the
         * original bitmap comes back without being resized by scale. Otherwise the longer side is
         * capped at 8000. For example, 5000x3000 at scale 2 targets 10000x6000, so the factor is
         * 0.8 and the result is 8000x4800.
         */
        fun limitBitmapSize(bitmap: Bitmap, scale: Float): Bitmap {
            val width = (bitmap.width * scale).toInt()
            val height = (bitmap.height * scale).toInt()

            if (width <= 8000 && height <= 8000) {
                return bitmap
            }

            val scaleFactor = 8000f / max(width, height)
            val scaledWidth = (width * scaleFactor).toInt()
            val scaledHeight = (height * scaleFactor).toInt()
            val scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true)
            return scaledBitmap
        }

        /**
         * Defaults to JPEG at quality 100. JPEG stores no alpha channel, so transparent pixels are
         * not kept in these bytes.
         */
        fun compressBitmapToByteArray(
            bitmap: Bitmap,
            format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
            quality: Int = 100
        ): ByteArray {
            val stream = ByteArrayOutputStream()
            bitmap.compress(format, quality, stream)
            val byteArray = stream.toByteArray()
            stream.close()
            return byteArray
        }

        @JvmStatic
        suspend fun readBytes(bitmap: Bitmap): ByteArray {
            // Moves the compression onto Dispatchers.Default so that suspending callers don't
            // compress on their own thread.
            return withContext(Dispatchers.Default) { readImageToByteArray(bitmap) }
        }

        fun readImageToByteArray(bitmap: Bitmap): ByteArray {
            // The format stays at the JPEG default. The quality comes from the CMS key
            // aistudio_edit_img_quality, with 100 used when the key is absent.
            return compressBitmapToByteArray(
                bitmap, quality = CmsConfig.getInt(
                    "aistudio_edit_img_quality",
                    100
                )
            )
        }

        // 结果处理
        @JvmStatic
        fun toAlgorithmEditResult(
            result: ImageProcessTask,
            resultImageUrls: ArrayList<String>
        ): AlgorithmEditResult {
            // Copies the upload code and message plus the query and result image URLs from the
            // task. chid is always null here.
            return AlgorithmEditResult(
                code = result.uploadCode,
                errorMessage = result.uploadMsg,
                originalImageUrl = result.queryImgUrl,
                chid = null,
                resultImageUrl = result.retImgUrl
            )
        }

        @JvmStatic
        fun releaseBitmap(bitmap: Bitmap) {
            // Any exception from recycle is swallowed. After this call the bitmap must not be
            // drawn or read again.
            try {
                // 直接回收
                bitmap.recycle()
            } catch (e: Exception) {
            }
        }

        //保存图片到本地
        fun saveBitmapToLocal(context: Context, imageBitmap: Bitmap?): String? {
            // Writes a lossless PNG to cacheDir/canvas_clip under a random UUID name ending in
            // _imageBitmap.png and returns the absolute path. Every failure path returns an empty
            // string. The name suffix is what clearLocalFileExcludeUrl later matches against.
            try {
                if (imageBitmap == null || imageBitmap.isRecycled) {
                    Log.e("CanvasImageUtils", "Bitmap 为空或已回收，无法保存")
                    return ""
                }
                if (imageBitmap.width <= 0 || imageBitmap.height <= 0) {
                    Log.e(
                        "CanvasImageUtils",
                        "Bitmap 尺寸无效: ${imageBitmap.width}x${imageBitmap.height}"
                    )
                    return ""
                }
                val cacheDir = File(context.cacheDir, "canvas_clip")
                if (!cacheDir.exists()) {
                    if (!cacheDir.mkdirs()) {
                        Log.e("CanvasImageUtils", "创建缓存目录失败: ${cacheDir.absolutePath}")
                        return ""
                    }
                }
                val fileName = "${UUID.randomUUID()}_imageBitmap.png"
                val cacheFile = File(cacheDir, fileName)
                // 确保文件的父目录存在
                val parentDir = cacheFile.parentFile
                if (parentDir != null && !parentDir.exists()) {
                    if (!parentDir.mkdirs()) {
                        Log.e("CanvasImageUtils", "创建父目录失败: ${parentDir.absolutePath}")
                        return ""
                    }
                }
                // use is inline, so the early return inside the lambda still closes the file
                // stream before leaving the method.
                cacheFile.outputStream().use {
                    val compressed = imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                    if (!compressed) {
                        Log.e("CanvasImageUtils", "Bitmap 压缩失败")
                        return ""
                    }
                    it.flush() // 确保数据写入
                }
                // 验证文件是否创建成功且大小合理
                if (!cacheFile.exists() || cacheFile.length() == 0L) {
                    Log.e(
                        "CanvasImageUtils",
                        "文件保存失败或文件为空: ${cacheFile.absolutePath}"
                    )
                    return ""
                }
                return cacheFile.absolutePath
            } catch (e: OutOfMemoryError) {
                // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to
                // avoid escaping. System.gc only requests a collection.
                Log.e("CanvasImageUtils", "内存不足，保存Bitmap失败: ${e.message}", e)
                // 尝试清理内存
                System.gc()
                return ""
            } catch (e: SecurityException) {
                Log.e("CanvasImageUtils", "权限不足，保存Bitmap失败: ${e.message}", e)
                return ""
            } catch (e: Exception) {
                Log.e("CanvasImageUtils", "保存Bitmap缓存失败: ${e.message}", e)
                return ""
            }
        }

        /**
         * Performs the same validation and verification as the cache-directory variant, but writes
         * to the caller's path. It uses JPEG when isJpeg is set and PNG otherwise, both at quality
         * 100. A blank path is rejected before any file is touched, and an existing file at path
         * is overwritten because the output stream is opened without append.
         */
        fun saveBitmapToLocal(
            path: String,
            imageBitmap: Bitmap?,
            isJpeg: Boolean = false
        ): String? {
            try {
                if (imageBitmap == null || imageBitmap.isRecycled) {
                    Log.e("CanvasImageUtils", "Bitmap 为空或已回收，无法保存")
                    return ""
                }
                if (imageBitmap.width <= 0 || imageBitmap.height <= 0) {
                    Log.e(
                        "CanvasImageUtils",
                        "Bitmap 尺寸无效: ${imageBitmap.width}x${imageBitmap.height}"
                    )
                    return ""
                }
                if (path.isBlank()) {
                    Log.e("CanvasImageUtils", "保存路径为空")
                    return ""
                }
                val cacheFile = File(path)
                // 确保文件的父目录存在
                val parentDir = cacheFile.parentFile
                if (parentDir != null && !parentDir.exists()) {
                    if (!parentDir.mkdirs()) {
                        Log.e("CanvasImageUtils", "创建父目录失败: ${parentDir.absolutePath}")
                        return ""
                    }
                }
                cacheFile.outputStream().use {
                    val compressed = imageBitmap.compress(
                        if (isJpeg) Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG,
                        100,
                        it
                    )
                    if (!compressed) {
                        Log.e("CanvasImageUtils", "Bitmap 压缩失败")
                        return ""
                    }
                    it.flush() // 确保数据写入
                }

                // 验证文件是否创建成功且大小合理
                if (!cacheFile.exists() || cacheFile.length() == 0L) {
                    Log.e(
                        "CanvasImageUtils",
                        "文件保存失败或文件为空: ${cacheFile.absolutePath}"
                    )
                    return ""
                }

                return cacheFile.absolutePath
            } catch (e: OutOfMemoryError) {
                Log.e("CanvasImageUtils", "内存不足，保存Bitmap失败: ${e.message}", e)
                // 尝试清理内存
                System.gc()
                return ""
            } catch (e: SecurityException) {
                Log.e("CanvasImageUtils", "权限不足，保存Bitmap失败: ${e.message}", e)
                return ""
            } catch (e: Exception) {
                Log.e("CanvasImageUtils", "保存Bitmap缓存失败: ${e.message}", e)
                return ""
            }
        }


        // *********************************************************************
        // Glide reuqest
        // *********************************************************************
        @JvmStatic
        fun getImageFromNetUrl(
            context: Context,
            url: String?,
            listener: RequestListener<Bitmap>
        ) {
            // A non-null url goes through UrlResolver.toGlideUrl first. A null url stays null and
            // is handed to load unchanged.
            val imgUrl = url?.let {
                UrlResolver.toGlideUrl(it)
            }
            // skipMemoryCache(true) keeps this bitmap out of Glide's memory cache, while
            // DiskCacheStrategy.ALL still caches both source and transformed data on disk. submit
            // starts the load with no view target, so the result reaches the caller only through
            // listener.
            Glide.with(context).asBitmap().skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.IMMEDIATE)
                .load(imgUrl)
                .addListener(listener)
                .submit()
        }

        fun getImageFromCloudDrive(
            context: Context,
            url: String?,
            cloudDriveFid: String,
            listener: RequestListener<Bitmap>
        ) {
            // Only network URLs are rewritten with cloudDriveFid. Any other value, null included,
            // is loaded as given. Unlike the other loaders, this one leaves Glide's memory cache
            // enabled.
            var imgUrl: Any? = url
            if (url != null && UrlValidator.isNetUrl(url)) {
                imgUrl = UrlResolver.resolveCloudDriveUrl(url, cloudDriveFid)
            }
            Glide.with(context).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.IMMEDIATE)
                .load(imgUrl)
                .addListener(listener)
                .submit()
        }

        fun getImageFromUrl(
            context: Context,
            url: String?,
            listener: RequestListener<Bitmap>
        ) {
            // Routes network URLs to getImageFromNetUrl. Everything else, null included, goes to
            // getImageFromUser, which passes the raw string to Glide.
            if (url != null && UrlValidator.isNetUrl(url)) {
                getImageFromNetUrl(context, url, listener)
                return
            }
            getImageFromUser(context, url, listener)
        }

        fun getImageFromUser(context: Context, url: String?, listener: RequestListener<Bitmap>) {
            // Glide interprets the plain string itself, for example as a file path or content URI.
            // Memory caching is skipped here as in getImageFromNetUrl.
            Glide.with(context).asBitmap().skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.IMMEDIATE)
                .load(url)
                .addListener(listener)
                .submit()
        }

        @JvmStatic
        fun getImageFromLocalUrl(imageUrl: String?): Bitmap? {
            try {
                // A null imageUrl makes the File constructor throw NullPointerException, which the
                // catch turns into null. decodeFile also returns null for data it can't decode.
                val cacheFile = File(imageUrl)
                if (!cacheFile.exists()) {
                    return null
                }
                return BitmapFactory.decodeFile(cacheFile.absolutePath)
            } catch (e: Exception) {
                Log.e(TAG, "读取图片失败: ${e.message}", e)
                return null
            }
        }

        // 内存缓存
        private val imageByteCache = CanvasImageCache(5 * 1024 * 1024)
        /**
         * Keyed by the path string. It has no size limit, and entries remain until clearCache.
         */
        private val imageMapCache = HashMap<String, Map<Int, Int>>()

        /**
         * A cache hit returns without touching disk. A file that changes after its first read
         * therefore keeps returning the old bytes until clearCache. Missing files, empty paths and
         * read errors all give null.
         */
        fun getByteFromLocalUrl(url: String?): ByteArray? {
            try {
                if (url.isNullOrEmpty()) return null
                imageByteCache.get(url)?.let { return it }

                val file = File(url)
                if (!file.exists()) return null

                val bytes = file.readBytes()
                imageByteCache.put(url, bytes)
                return bytes
            } catch (e: Exception) {
                Log.e(TAG, "读取Byte缓存文件失败: ${e.message}", e)
                return null
            }
        }

        /**
         * Reads one Java-serialized object from the file. The as? cast yields null when the object
         * is not a Map, and only non-null results are cached. The cast cannot check the Int key
         * and value types.
         */
        fun getMapFromLocalUrl(url: String?): Map<Int, Int>? {
            try {
                if (url.isNullOrEmpty()) return null
                imageMapCache.get(url)?.let { return it }

                val cacheFile = File(url)
                if (!cacheFile.exists()) return null

                FileInputStream(cacheFile).use { fis ->
                    val data = ObjectInputStream(fis).readObject() as? Map<Int, Int>
                    if (data != null) imageMapCache.put(url, data)
                    return data
                }
            } catch (e: Exception) {
                Log.e(TAG, "读取全景分割Map缓存失败: ${e.message}", e)
                return null
            }
        }

        /**
         * Always returns a non-null HashMap despite the nullable return type. A null input gives
         * an empty map, and any other input gives an entry-by-entry copy.
         */
        fun convertHashMap(map: Map<Int, Int>?): HashMap<Int, Int>? {
            val hashMap = HashMap<Int, Int>()
            if (map != null) {
                for ((key, value) in map) {
                    hashMap[key] = value
                }
            }
            return hashMap
        }

        /**
         * Runs on Dispatchers.Default with no job that is ever cancelled here, so launched work
         * outlives any screen that starts it.
         */
        private val scope = CoroutineScope(Dispatchers.Default)

        /**
         * Returns immediately. Deletion happens later on scope, and its errors are only logged.
         */
        fun clearLocalFileExcludeUrl(context: Context, excludeUrls: List<String>) {
            scope.launch {
                try {
                    val cacheDir = File(context.cacheDir, "canvas_clip")
                    if (cacheDir.exists()) {
                        // Each kept URL is reduced to its base name, so
                        // /x/canvas_clip/abc_imageBitmap.png becomes abc_imageBitmap. Any cache
                        // entry whose name contains one of these base names survives, and all
                        // others are deleted. An empty excludeUrls list removes every file there.
                        val excludeFileNames = excludeUrls.map { File(it).nameWithoutExtension }
                        // 删除名称不包含任何保留文件名的缓存文件
                        cacheDir.listFiles()?.forEach { file ->
                            if (excludeFileNames.any { file.name.contains(it) }.not()) {
                                file.delete()
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "清除缓存失败: ${e.message}", e)
                }
            }
        }

        /**
         * Empties both in-memory caches only. Files on disk are not deleted.
         */
        fun clearCache() {
            imageByteCache.clear()
            imageMapCache.clear()
        }

        /**
         * Divides the byte length by 1048576 to get MB. For example, 3145728 bytes is 3.0 MB,
         * which exceeds a maxSizeMB of 2.5. A missing path, a directory or a null path, whose
         * NullPointerException is caught, all return false.
         */
        fun isFileSizeExceeded(filePath: String?, maxSizeMB: Float): Boolean {
            return try {
                val file = File(filePath)
                if (!file.exists() || !file.isFile) false
                else (file.length() / (1024f * 1024f)) > maxSizeMB
            } catch (e: Exception) {
                Log.e("FileUtils", "检查文件大小失败: ${e.message}", e)
                false
            }
        }
    }
}
