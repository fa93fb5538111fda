package processor

import com.talvovex.cms.AiIdeaFeedActiveBannerData

/**
 * Holds the active banners of the idea feed's banner card. The tree names no CMS resource (nor
 * remote key) that feeds them, so the holder starts empty: no banner list, and the card stays
 * hidden.
 */
class BookCaptureProcessor private constructor() {

    private val activeBanners: List<AiIdeaFeedActiveBannerData>? = null

    /** The banners to show, or null when there are none. */
    fun getActiveBanners(): List<AiIdeaFeedActiveBannerData>? = activeBanners

    companion object {
        private val INSTANCE = BookCaptureProcessor()

        @JvmStatic
        fun getInstance(): BookCaptureProcessor = INSTANCE
    }
}
