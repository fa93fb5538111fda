package imageloader

import com.alrivik.feature.bradavan.stat.ResultStatus

/**
 * The outcome of one picture load of the picture viewer (its thumbnail or its original): whether
 * it loaded. The page models and the load reporter read only [status].
 */
data class ImageLoadResult(val status: ResultStatus)
