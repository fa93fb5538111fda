/*
 * Queries PicInfoRepository for the given picture info and passes AndroidSchedulers.mainThread()
 * and a CheckResultHandler that holds the picture info and the callback into the returned chain.
 */
package picinfo

import android.webkit.ValueCallback
import com.alrivik.feature.bradavan.model.PicInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import picdata.PicInfoRepository

class PicInfoChecker {

    private val repository = PicInfoRepository()

    fun checkPicInfo(picInfo: PicInfo, callback: ValueCallback<Boolean>) {
        repository.query(picInfo)
            .o(AndroidSchedulers.mainThread())
            .r(CheckResultHandler(picInfo, callback)::invoke)
    }
}
