/*
 * Marks a filled scan result as HTML by adding format_type "html" to its resultData object after
 * the base bridge has filled it.
 */
package app.ocr.process

import com.alrivik.feature.study.edit.BaseTabOcrManager
import com.alrivik.feature.study.main.resultpage.ResultPageCallback
import app.scan.model.CropResult
import algorithm.AlgorithmResult2
import app.scan.session.OcrOptions
import org.json.JSONObject

class HtmlTabOcrManager(
    jsEventHelper: ResultPageCallback,
    groupId: String,
    lastPageIndex: Int,
    pageIndex: Int,
    pageCount: Int,
    picFetcher: OcrOptions
) : BaseTabOcrManager.ScanResultBridge(jsEventHelper, groupId, lastPageIndex, pageIndex, pageCount, picFetcher) {
    private val format = "html"
    override fun onAfterFill(
        wrap: JSONObject?,
        cropResult: CropResult?,
        result: AlgorithmResult2?,
        originalCacheId: String?
    ) {
        if (wrap == null) return
        // Unlike the image variant, a missing resultData is not created, so no format is recorded
        // then.
        var json = wrap.optJSONObject("resultData")
        if (json != null) {
            json.putOpt("format_type", format)
        }
    }
}
