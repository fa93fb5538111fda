/*
 * After the base bridge fills a scan result, marks it as an image result. It adds format_type
 * "image", the result URL and cache id when present, and, when the crop's cache id resolves to a
 * file, size estimates derived from that file's byte size.
 */
package app.ocr.process

import com.alrivik.feature.study.edit.BaseTabOcrManager
import com.alrivik.feature.study.main.resultpage.ResultPageCallback
import com.alrivik.brivanix.cache.CacheEntry2
import app.scan.model.CropResult
import util.StringUtils2
import app.files.FileUtils2
import algorithm.AlgorithmResult2
import app.scan.session.OcrOptions
import org.json.JSONArray
import org.json.JSONObject

class ImageTabOcrManager(
    jsEventHelper: ResultPageCallback,
    groupId: String,
    lastPageIndex: Int,
    pageIndex: Int,
    pageCount: Int,
    picFetcher: OcrOptions
) : BaseTabOcrManager.ScanResultBridge(jsEventHelper, groupId, lastPageIndex, pageIndex, pageCount, picFetcher) {

    private val format = "image"

    override fun onAfterFill(
        wrap: JSONObject?,
        cropResult: CropResult?,
        result: AlgorithmResult2?,
        originalCacheId: String?
    ) {
        if (wrap == null) return
        var json = wrap.optJSONObject("resultData")
        // Creates and attaches resultData when absent, so the fields below always land somewhere.
        if (json == null) {
            json = JSONObject().also {
                wrap.putOpt("resultData", it)
            }
        }
        json.putOpt("format_type", format)
        if (!StringUtils2.isEmpty(cropResult?.resultUrl())) {
            json.putOpt("result_url", cropResult?.resultUrl())
        }

        if (!StringUtils2.isEmpty(cropResult?.cacheId())) {
            json.putOpt("result_cache_id", cropResult?.cacheId())
        }
        val cacheId = cropResult?.cacheId()
        val cacheFile = CacheEntry2.resolvePath(cacheId)
        // Size estimates are added only when the cache id resolves to a non-empty path.
        if (!StringUtils2.isEmpty(cacheFile)) {
            val fileSize = FileUtils2.getFileSize(cacheFile!!)
            // The size is in kilobytes; for example, 2048000 bytes gives 2000.
            json.putOpt("estimated_pdf_size", (fileSize / 1024).toInt())
            val array = JSONArray()
            // Three compressed estimates at 85%, 65% and 45% of the kilobyte size; 2048000 bytes
            // gives 1700.0, 1300.0 and 900.0.
            array.put(fileSize * 0.85 / 1024)
            array.put(fileSize * 0.65 / 1024)
            array.put(fileSize * 0.45 / 1024)
            json.putOpt("compressedSize", array)
        }
    }

}
