/*
 * Turns the page's shared AlgorithmResult2 into a CropResult whose ext map holds the OCR request
 * parameters, then reports it to the callback as a success. The chained setters set flags before
 * processing. processInner then fills three things: a JSON of export extras, a JSON of model
 * arguments ("filter_args") and the CropResult ext entries. The global result is updated along the
 * way: its cacheId and page count come from the cache entry, and the finished ext map is copied
 * onto it as extra JSON. isCropChanged decides whether auto crop is turned off and whether the
 * crop quad is sent.
 */
package app.ocr.process

import android.text.TextUtils
import com.alrivik.feature.study.edit.EditFilterHelper
import com.alrivik.feature.study.edit.CyleRioHelper
import com.alrivik.feature.study.edit.task.process.IProcessNode
import com.alrivik.feature.study.edit.task.process.IProcessNode.NodeContext
import com.alrivik.feature.study.edit.task.process.IProcessNode.ResultCallback
import com.alrivik.feature.study.main.dococr.OcrCacheManager
import com.alrivik.feature.study.shareexport.ShareExportConstants
import com.alrivik.brivanix.cache.CacheEntry2.ImageCacheEntry
import app.scan.model.CropResult
import app.study.process.CameraOnlineConfig
import app.relic.RelicRecognitionSwitch
import util.StringUtils2
import algorithm.AlgorithmResult2
import org.json.JSONObject

class FusionOcrNode : IProcessNode<ImageCacheEntry, CropResult, AlgorithmResult2>("build_fusion_ocr") {

    /**
     * Passed into the CropResult as its filter type.
     */
    private val filterType = "filter_fusion"
    private var useCachedResult = true
    private var autoRotate = true
    private var fromFilter = false
    private var autoCrop = true
    private var generateWord = false
    private var multiPage = false
    /**
     * Each setter returns this so calls can be chained before the node runs.
     */
    fun setFromFilter(fromFilter: Boolean): FusionOcrNode {
        this.fromFilter = fromFilter
        return this
    }

    fun setAutoCrop(autoCrop: Boolean): FusionOcrNode {
        this.autoCrop = autoCrop
        return this
    }

    fun setAutoRotate(autoRotate: Boolean): FusionOcrNode {
        this.autoRotate = autoRotate
        return this
    }

    fun setMultiPage(multiPage: Boolean): FusionOcrNode {
        this.multiPage = multiPage
        return this
    }

    fun setGenerateWord(generateWord: Boolean): FusionOcrNode {
        this.generateWord = generateWord
        return this
    }

    override fun processInner(
        cache: NodeContext<AlgorithmResult2>,
        cacheEntry: ImageCacheEntry?,
        callback: ResultCallback<CropResult, AlgorithmResult2>
    ) {
        val result = cache.globalData
        val extras = JSONObject()
        // The cache entry's id becomes the result's cacheId, so the CropResult's fourth argument
        // and the rect cache key below both use it.
        if (cacheEntry != null && useCachedResult) {
            result.cacheId = cacheEntry.cacheId()
            result.setPageCount(cacheEntry.pageCount())
        }
        // The third argument carries the entry's cacheId only when CyleRioHelper finds a non-empty
        // path for it; otherwise it is null.
        val cachedResult = CropResult(
            null, null,
            if (TextUtils.isEmpty(CyleRioHelper.getCacheFilePath(cacheEntry?.cacheId()))) null else cacheEntry?.cacheId(),
            result.cacheId,
            filterType,
            -1
        )
        var cacheId = result.cacheId
        // Sent as "1" for any nonzero angle, for example 90 or 270.
        extras.put("rotate", if (result.rotateAngle == 0) "0" else "1")
        if (ShareExportConstants.isWordOcrFromFilter() && fromFilter) {
            extras.put("from_filter", "True")
        }
        if ("table_recognize" == filterType && !CameraOnlineConfig.isOnlineTableEnabled()) {
            extras.put("file_type", "excel_v2")
        } else if (ShareExportConstants.isWordEnabled() && generateWord) {
            extras.put("file_type", "word_v2")
        }
        // multi_page is sent only while the multipage switch is on; it then always holds either
        // True or False.
        if (ShareExportConstants.isWordOcrMultipageEnabled()) {
            if (multiPage) {
                extras.put("multi_page", "True")
            } else {
                extras.put("multi_page", "False")
            }
        }
        // Page index and PDF page count are added only when the result has a file URL.
        if (!TextUtils.isEmpty(result.fileUrl())) {
            extras.put("page_index", result.pageIndex())
            extras.put("pdf_page_count", result.pdfPageCount())
        }
        var argsKey = ""
        var business = "filter"
        cache.run {
            // Request ids other than these three keep business "filter" and an empty argsKey, so
            // the extras JSON is not attached at all.
            when(requestId) {
                "pictureword" -> {
                    business = "word"
                    argsKey = "word_args"
                }
                "table" -> {
                    business = "excel"
                    argsKey = "excel_args"
                }
                "pdf" -> {
                    business = "pdf"
                    argsKey = "pdf_args"
                }
            }
        }
        cachedResult.putExt("business", business)
        if (StringUtils2.isEqual(cache.requestId, "word")) {
            extras.put("generate_word", "-1")
        }
        if (!TextUtils.isEmpty(argsKey)) {
            // The extras are serialized here, so anything put into extras after this line is not
            // part of this string.
            cachedResult.putExt(argsKey, extras.toString())
        }
        cachedResult.putExt("edit", if (result.isEdited) "true" else "false")
        val mlArgs = JSONObject()
        // A null or empty genre list sends no genre, except for "pdf_origin", which asks for
        // auto_select; a list such as [a, b] is sent as "a|b".
        if (result.genres == null || result.genres.isEmpty()) {
            if (StringUtils2.isEqual(cache.requestId, "pdf_origin")) {
                mlArgs.put("genre", "auto_select")
            }
        } else {
            mlArgs.put("genre", result.genres.joinToString("|"))
        }
        if (result.translateInfo != null && !result.translateInfo.isNone) {
            val translateArgs = JSONObject()
            translateArgs.put("src_lang", result.translateInfo.sourceLang)
            translateArgs.put("dst_lang", result.translateInfo.targetLang)
            translateArgs.put("request_tag", "native")
            //是否翻译
            cachedResult.putExt("translate", "True")
            //翻译参数
            cachedResult.putExt("translate_args", translateArgs.toString())
            cachedResult.putExt("genre_trace", "translate")
        }
        // This block runs after the translate block, so when both apply, the relic values
        // overwrite translate_args and genre_trace.
        if (RelicRecognitionSwitch.isRelicRecognitionEnabled()) {
            if (result.relicInfo != null && !result.relicInfo.origin) {
                val translateArgs = JSONObject()
                translateArgs.put("caller_name", result.relicInfo.getCallerName())
                translateArgs.put("src_lang", result.relicInfo.sourceLang)
                translateArgs.put("dst_lang", result.relicInfo.targetLang)
                translateArgs.put("request_tag", "native")
                //是否翻译
                cachedResult.putExt("translate", "True")
                //翻译参数
                cachedResult.putExt("translate_args", translateArgs.toString())
                cachedResult.putExt("genre_trace", "relic_recognition")
            }
        }
        if (!StringUtils2.isEmpty(result.supportedGenre())) {
            mlArgs.put("supported_genre", result.supportedGenre())
        }
        mlArgs.put("rectify", "True")
        // Auto crop is forced off once the user rotated or moved the crop, so the model keeps the
        // user's quad.
        val finalAutoCrop = autoCrop && !isCropChanged(result)
        mlArgs.put("auto_crop", if (finalAutoCrop) "true" else "false")
        cachedResult.putExt("auto_crop", if (finalAutoCrop) "true" else "false")
        if (isCropChanged(result) && result.cropRectF != null) {
            try {
                val sb = StringBuilder()
                // Joins the quad with commas, for example [1.0, 2.0, 3.0] gives "1.0,2.0,3.0".
                for (i in result.cropRectF.indices) {
                    sb.append(result.cropRectF[i])
                    if (i != result.cropRectF.size - 1) sb.append(",")
                }
                extras.put("rect", sb.toString())
                cachedResult.putExt("rect", sb.toString())
                mlArgs.put("crop_quad", sb.toString())
            } catch (e: Exception) {
            }
        }
        if (ShareExportConstants.isOcrRectCacheEnabled()) {
            // The stored rect is null when no changed crop was written above.
            OcrCacheManager.getInstance().putRect(result.cacheId, cachedResult.extHashMap["rect"] as String?)
        }
        val bookType = EditFilterHelper.getScanBookType(cache.requestId)
        if (!StringUtils2.isEmpty(bookType)) {
            mlArgs.put("business", bookType)
        }
        // An explicit angle takes precedence; auto_rotate is requested only for angle 0 with
        // autoRotate set.
        if (result.rotateAngle != 0) {
            mlArgs.put("rotate_angle", result.rotateAngle.toString())
            cachedResult.putExt("rotate_angle", result.rotateAngle.toString())
        } else if (autoRotate) {
            mlArgs.put("auto_rotate", "true")
            cachedResult.putExt("auto_rotate", "true")
        }
        if (!TextUtils.isEmpty(result.fileUrl())) {
            cachedResult.putExt("file_url", result.fileUrl())
            // Also published through the context's extras under "upload_pdf_url".
            cache.extras.data["upload_pdf_url"] = result.fileUrl()
        }
        cachedResult.putExt("filter_args", mlArgs.toString())
        result.genres?.joinToString("|")
        // Copies every ext entry, including filter_args just added, into the JSON stored on the
        // result.
        val extJson = JSONObject()
        val extMap: Map<String, String> = cachedResult.extHashMap
        for ((key, value) in extMap) {
            extJson.put(key, value)
        }
        result.setExtraJson(extJson)
        callback.onResult(
            true, cache, cachedResult
        )
    }

    // True when the page was rotated or its crop quad differs from the detected one.
    private fun isCropChanged(algorithmResult: AlgorithmResult2): Boolean {
        if (algorithmResult.rotateAngle != 0) {
            return true
        }
        // A crop with nothing detected to compare against counts as changed.
        if (algorithmResult.cropRectF != null && algorithmResult.detectRect == null) {
            return true
        }
        // Without a crop quad, nothing can differ, whatever was detected.
        if (algorithmResult.cropRectF == null && algorithmResult.detectRect == null) {
            return false
        }
        if (algorithmResult.cropRectF == null && algorithmResult.detectRect != null) {
            return false
        }
        // Two 8-value quads are compared value by value within 0.001. For example, 0.5 against
        // 0.5005 counts as equal, and 0.5 against 0.502 counts as changed.
        if (algorithmResult.cropRectF.size == 8 && algorithmResult.detectRect.size == 8) {
            for (i in 0..7) {
                if (Math.abs(algorithmResult.cropRectF[i] - algorithmResult.detectRect[
                        i
                    ]) > 0.001f
                ) {
                    return true
                }
            }
            return false
        }
        // Quads of any other length are treated as unchanged.
        return false
    }
}
