package app.bradavan

import android.webkit.ValueCallback
import com.alrivik.feature.bradavan.model.PicInfo

/**
 * Hands the result of one picture-info fetch of [picInfo] on to [callback]: true when the info was
 * read.
 */
class PicInfoCallback(
    private val picInfo: PicInfo,
    private val callback: ValueCallback<Boolean>,
) {
    fun invoke(success: Boolean) {
        callback.onReceiveValue(success)
    }
}
