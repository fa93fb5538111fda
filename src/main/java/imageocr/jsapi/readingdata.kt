package imageocr.jsapi

/**
 * The pending task of [OcrEditWebHandler]: tells the OCR edit page that its edit result was
 * handled.
 */
class readingdata(private val handler: OcrEditWebHandler) : Runnable {
    override fun run() {
        handler.notifyEditResultFinish()
    }
}
