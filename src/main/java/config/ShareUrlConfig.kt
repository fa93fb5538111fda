package config

/**
 * Where shared AI studio pages point: the base of the page URL a share carries. The tree names no
 * remote key and gives no address for it, so the base stays empty; callers build their links on
 * whatever it holds.
 */
class ShareUrlConfig private constructor() {

    @Volatile
    private var shareBaseUrl: String = ""

    fun getShareBaseUrl(): String = shareBaseUrl

    companion object {
        @JvmStatic
        val instance: ShareUrlConfig by lazy { ShareUrlConfig() }
    }
}
