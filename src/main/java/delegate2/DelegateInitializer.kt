/*
 * Installs the three delegates into their holders on the first init call; later calls return early
 * and leave the first delegates in place.
 */
package delegate2

object DelegateInitializer {
    private var initialized = false
    fun init(
        commonDelegate: AddMorePageData,
        webDelegate: WebDelegate,
        ucImageDecoderDelegate: UcImageDecoderDelegate
    ) {
        if (initialized) {
            return
        }
        initialized = true
        CommonDelegateHolder.commonDelegate = commonDelegate
        WebDelegateHolder.webDelegate = webDelegate
        UcImageDecoderHolder.ucImageDecoderDelegate = ucImageDecoderDelegate
    }
}
