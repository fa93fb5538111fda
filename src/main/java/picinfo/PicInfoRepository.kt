package picinfo

import android.graphics.BitmapFactory
import android.text.TextUtils
import com.alrivik.feature.bradavan.model.PicInfo
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * The information of a viewed picture, read from its original once that is on disk
 * ([PicInfo.path]): its width, height and file size go into the [PicInfo].
 */
class PicInfoRepository {

    /**
     * Measures the original of [picInfo] on the io scheduler. Emits true when the file exists and
     * decodes to a size, false otherwise (no path, no file, not a picture).
     */
    fun fetch(picInfo: PicInfo): Observable<Boolean> {
        return Observable.fromCallable { measure(picInfo) }
            .subscribeOn(Schedulers.io())
    }

    private fun measure(picInfo: PicInfo): Boolean {
        val path = picInfo.path
        if (TextUtils.isEmpty(path)) {
            return false
        }
        val file = File(path!!)
        if (!file.isFile) {
            return false
        }
        // Only the bounds are decoded; the pixels are never loaded.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(file.absolutePath, options)
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false
        }
        picInfo.picWidth = options.outWidth
        picInfo.picHeight = options.outHeight
        picInfo.picFileSize = file.length()
        return true
    }
}
