package com.brarelor.canvas.request

import android.content.Context
import android.graphics.Bitmap
import codec.FileNameEncoder
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream

/**
 * Files the canvas keeps per image: the algorithm results (segmentation masks and map, contour,
 * portrait, handwriting and watermark masks) and downloaded result bitmaps. Each image key gets a
 * directory named after the key's md5 under the app cache; a result is present when its file is.
 */
class CanvasRequestCache(context: Context) {

    /** The paths of the files cached for one key; null where nothing was saved. */
    class CacheItem(
        val panoramaMaskPath: String?,
        val panoramaMapPath: String?,
        val panoramaDotLineMaskPath: String?,
        val contourPath: String?,
        val portraitPath: String?,
        val handWritingMaskPath: String?,
        val watermarkPath: String?,
        val imageBitmapPath: String?,
    )

    private val rootDir = File(context.cacheDir, "canvas_request_cache")

    private fun dirOf(key: String): File = File(rootDir, FileNameEncoder.md5(key))

    private fun pathIfExists(key: String, name: String): String? =
        File(dirOf(key), name).takeIf { it.isFile }?.absolutePath

    /** Null for a null or empty key and when nothing is cached for it. */
    fun getFromCache(key: String?): CacheItem? {
        if (key.isNullOrEmpty() || !dirOf(key).isDirectory) return null
        return CacheItem(
            panoramaMaskPath = pathIfExists(key, PANORAMA_MASK),
            panoramaMapPath = pathIfExists(key, PANORAMA_MAP),
            panoramaDotLineMaskPath = pathIfExists(key, PANORAMA_DOT_LINE_MASK),
            contourPath = pathIfExists(key, CONTOUR),
            portraitPath = pathIfExists(key, PORTRAIT),
            handWritingMaskPath = pathIfExists(key, HAND_WRITING_MASK),
            watermarkPath = pathIfExists(key, WATERMARK),
            imageBitmapPath = pathIfExists(key, IMAGE_BITMAP),
        )
    }

    /** The saved watermark mask bytes, or null when none is cached. */
    fun getWatermarkFromCache(key: String?): ByteArray? {
        if (key.isNullOrEmpty()) return null
        val file = File(dirOf(key), WATERMARK)
        return if (file.isFile) runCatching { file.readBytes() }.getOrNull() else null
    }

    /** The mask value -> region type map, stored as JSON. */
    fun savePanoramaMapToCache(key: String?, maskTypes: Map<UInt, Int>?): Boolean {
        if (maskTypes == null) return false
        val json = JSONObject()
        maskTypes.forEach { (mask, type) -> json.put(mask.toString(), type) }
        return saveBytes(key, PANORAMA_MAP, json.toString().toByteArray())
    }

    fun savePanoramaDotLineMaskToCache(key: String?, data: ByteArray?): Boolean =
        saveBytes(key, PANORAMA_DOT_LINE_MASK, data)

    fun savePanoramaMaskToCache(key: String?, data: ByteArray?): Boolean = saveBytes(key, PANORAMA_MASK, data)

    fun saveContourToCache(key: String?, data: ByteArray?): Boolean = saveBytes(key, CONTOUR, data)

    fun savePortraitToCache(key: String?, data: ByteArray?): Boolean = saveBytes(key, PORTRAIT, data)

    fun saveHandWritingMaskToCache(key: String?, data: ByteArray?): Boolean =
        saveBytes(key, HAND_WRITING_MASK, data)

    fun saveWatermarkToCache(key: String?, data: ByteArray?): Boolean = saveBytes(key, WATERMARK, data)

    /** Saves the bitmap as PNG. */
    fun saveBitmapToCache(key: String?, bitmap: Bitmap?): Boolean {
        if (key.isNullOrEmpty() || bitmap == null) return false
        return runCatching {
            val file = File(dirOf(key).apply { mkdirs() }, IMAGE_BITMAP)
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }.getOrDefault(false)
    }

    /** Deletes the cached files of every key except the given ones. */
    fun clearAllFileExcludeUrl(urls: List<String?>) {
        val keep = urls.filterNotNull().filter { it.isNotEmpty() }.map { FileNameEncoder.md5(it) }.toSet()
        rootDir.listFiles()?.forEach { dir ->
            if (dir.name !in keep) dir.deleteRecursively()
        }
    }

    /** False for a null or empty key, null or empty data, or a failed write. */
    private fun saveBytes(key: String?, name: String, data: ByteArray?): Boolean {
        if (key.isNullOrEmpty() || data == null || data.isEmpty()) return false
        return runCatching {
            File(dirOf(key).apply { mkdirs() }, name).writeBytes(data)
            true
        }.getOrDefault(false)
    }

    companion object {
        private const val PANORAMA_MASK = "panorama_mask.png"
        private const val PANORAMA_MAP = "panorama_map.json"
        private const val PANORAMA_DOT_LINE_MASK = "panorama_dot_line_mask.png"
        private const val CONTOUR = "contour.png"
        private const val PORTRAIT = "portrait.png"
        private const val HAND_WRITING_MASK = "hand_writing_mask.png"
        private const val WATERMARK = "watermark.png"
        private const val IMAGE_BITMAP = "image.png"
    }
}
