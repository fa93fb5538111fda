/*
 * Reuses the whole BaseScanOcrTask chain and changes only the OCR bridge, which becomes an
 * HtmlTabOcrManager.
 */
package app.scan.ocr

import app.ocr.process.HtmlTabOcrManager
import app.scan.session.OcrOptions
import com.alrivik.feature.study.edit.BaseTabOcrManager
import com.alrivik.feature.study.main.camera.CameraConfig
import com.alrivik.feature.study.main.resultpage.ResultPageCallback
import crop.jsapi.DetectRequestBuilder

class DocOcrTaskBuilder(
    cameraParams: CameraConfig?,
    resultPageData: ResultPageCallback?,
    cropResultId: String?,
    ocrOptions: OcrOptions?,
    sourceTag: String?,
    scanConfig: DetectRequestBuilder?
) : BaseScanOcrTask(cameraParams, resultPageData, cropResultId, ocrOptions, sourceTag, scanConfig) {

    override fun createOcrParams(
        resultPageData: ResultPageCallback?,
        imageId: String?,
        isMulPage: Int,
        startPage: Int,
        curPage: Int,
        ocrOptions: OcrOptions?
    ): BaseTabOcrManager.ScanResultBridge {
        // The arguments pass through unchanged. resultPageData, imageId and ocrOptions must not be
        // null here, or the !! operators throw NullPointerException while runScan is building the
        // chain.
        return HtmlTabOcrManager(
            resultPageData!!,
            imageId!!,
            isMulPage,
            startPage,
            curPage,
            ocrOptions!!
        )
    }
}
