/*
 * Fetches information for a picture from the repository. Each emission is handed, on the main
 * thread, to a PicInfoCallback built from the picture and the caller's callback.
 */
package app.bradavan

import android.webkit.ValueCallback
import com.alrivik.feature.bradavan.model.PicInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import picinfo.PicInfoRepository

class PicInfoLoader {

    /**
     * Each loader owns its own repository instance.
     */
    private val repository = PicInfoRepository()

    /**
     * 拉取 [picInfo] 对应的信息，结果切到主线程后交给 [callback]。
     */
    fun fetchPicInfo(picInfo: PicInfo, callback: ValueCallback<Boolean>) {
        repository.fetch(picInfo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PicInfoCallback(picInfo, callback)::invoke)
    }
}
