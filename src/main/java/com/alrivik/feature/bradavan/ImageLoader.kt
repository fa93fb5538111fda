package com.alrivik.feature.bradavan

import com.alrivik.feature.bradavan.model.LoadStatus
import com.alrivik.feature.bradavan.model.PicInfo
import imageloader.ImageLoadResult
import io.reactivex.Observable

/**
 * Loads the pictures of the viewer: a picture's preview (its thumbnail) and the picture itself;
 * each load ends with one result.
 */
interface ImageLoader {

    fun loadPreview(picInfo: PicInfo): Observable<ImageLoadResult>

    fun loadImage(picInfo: PicInfo): Observable<ImageLoadResult>

    companion object {
        /** Whether the picture itself (not only its preview) has loaded. */
        @JvmStatic
        fun isOriginPicLoaded(picInfo: PicInfo): Boolean = picInfo.loadStatus.value == LoadStatus.SUCCESS
    }
}
