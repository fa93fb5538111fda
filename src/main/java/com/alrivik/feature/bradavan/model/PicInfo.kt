/*
 * Holds everything known about one picture. That covers its sources (URL, local path, cache id,
 * base64, thumbnail), crop and placement, sizes and timings. It also holds the load progress of
 * the original and the thumbnail as MutableStateFlows, which start at LOADING.
 */
package com.alrivik.feature.bradavan.model

import android.graphics.RectF
import com.alrivik.feature.bradavan.util.ImageType
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Every property is a var with a default, so an instance can be built empty and filled in later.
 * copy() is shallow, so copies share the same status flows.
 */
data class PicInfo(
    var url: String? = null,
    var path: String? = null,
    var cacheId: String? = null,
    var base64: String? = null,
    var refUrl: String? = null,
    var useUus: Boolean? = false,
    var picId: String? = null,
    var thumbUrl: String? = null,
    var thumbPath: String? = null,
    var convertFormat: String? = null,
    var location: RectF? = null,
    var cropType: CropType = CropType.CONTAIN,

    var loadStatus: MutableStateFlow<LoadStatus> = MutableStateFlow(LoadStatus.LOADING),
    var thumbLoadStatus: MutableStateFlow<LoadStatus> = MutableStateFlow(LoadStatus.LOADING),
    var animPicWidth: Int = 0,
    var animPicHeight: Int = 0,
    var picFileSize: Long = 0,
    var thumbFileSize: Long = 0,
    var picWidth: Int = 0,
    var picHeight: Int = 0,
    var thumbWidth: Int = 0,
    var thumbHeight: Int = 0,
    var downloadCost: Int = 0,
    var decodeCost: Int = 0,
    var picType: ImageType? = null,
    var thumbType: ImageType? = null,
    var needShowImageInfoView: Boolean? = false,
    var serverWidth: Int = 0,
    var serverHeight: Int = 0,
    var originWebUrl : String? = null,
    var picDescribe: String? = null,
)
