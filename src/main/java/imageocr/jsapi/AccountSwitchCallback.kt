package imageocr.jsapi

/**
 * What the image OCR edit web page tells the native side, through [AccountSwitchJsApi].
 */
interface AccountSwitchCallback {

    /** The page is ready: the loading shown while it opened ends. */
    fun onLoadingCanceled()

    /** The page handed back an edit: the edited image's cache id and the edited OCR text. */
    fun onEditResultReceived(imgCacheId: String?, result: String?)

    /** The page is ready for the answer to the click that opened it. */
    fun onClickResponse()
}
