/*
 * Turns a photo-picker result into AdService.AdInfo entries and passes them to the given
 * AdListCallback. Each selected photo becomes one entry in selection order. If any photo's time is
 * above the constraints threshold, one confirm event is tracked first. An empty selection reports
 * null instead of a list.
 */
package app.bridge.js

import com.norveza.platform.framework.util.Md5Utils
import com.norveza.platform.widgets.quark.galretec.models.album.entity.Photo
import photopicker.PhotoPickCallback
import locator.ServiceLocator
import app.service.api.AdService
import app.service.api.EventService
import java.io.File

open class PhotoSelectCallback(duration: NovelFrameworkInit.ImageBridge, private val constraints: Long, private val callback: AdService.AdListCallback) : PhotoPickCallback() {
    override fun onPhotosSelected(photos: ArrayList<Photo>, flag: Boolean) {
        val infos: ArrayList<AdService.AdInfo> = ArrayList()
        val iterator = photos.iterator()
        while (iterator.hasNext()) {
            val photo = iterator.next()
            val adInfo = AdService.AdInfo()
            adInfo.setWidth(photo.width)
            adInfo.setHeight(photo.height)
            adInfo.setTitle(photo.type)
            adInfo.setDuration(photo.size)
            adInfo.setIconUrl(photo.path)
            // The link field carries the MD5 of the file's contents, so every photo's file is read
            // here on the calling thread before the callback runs.
            adInfo.setLinkUrl(Md5Utils.fileMd5(File(photo.path)))
            infos.add(adInfo)
        }
        // Track the confirm event once if any selected photo is newer than the threshold
        val timeIterator = photos.iterator()
        while (true) {
            if (!timeIterator.hasNext()) {
                break
            } else if (timeIterator.next().time > constraints) {
                (ServiceLocator.get(EventService::class.java) as EventService).trackEvent("page_virtual", "page_virtual", "page_virtual_photo_wnd_select_photo_confirm", null)
                break
            }
        }
        // A non-empty selection always yields a list with one entry per photo; only
        // onSelectionEmpty below passes null, so callers must handle both.
        callback.onAdsLoaded(infos)
    }

    override fun onSelectionEmpty() {
        callback.onAdsLoaded(null)
    }
}
