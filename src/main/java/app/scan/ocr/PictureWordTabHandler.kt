package app.scan.ocr

import app.scan.session.OcrOptions
import com.alrivik.feature.study.main.camera.CameraConfig
import com.alrivik.feature.study.main.resultpage.ResultPageCallback
import crop.jsapi.DetectRequestBuilder

/**
 * Task provider of the "pictureword" and "table" tabs. Both types go through the shared result
 * bridge of the base class, which tells them apart by the request type.
 */
class PictureWordTabHandler(
    cameraParams: CameraConfig?,
    resultPageData: ResultPageCallback?,
    cropResultId: String?,
    ocrOptions: OcrOptions?,
    sourceTag: String?,
    scanConfig: DetectRequestBuilder?
) : BaseScanOcrTask(cameraParams, resultPageData, cropResultId, ocrOptions, sourceTag, scanConfig)
