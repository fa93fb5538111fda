/*
 * Describes one published image for fastjson mapping; a key missing from the JSON leaves its
 * nullable property null.
 */
package com.alrivik.feature.quamera.photoviewer.h5

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField

@Keep
class AlbumPublishImageData {
    @JSONField(name = "url")
    var url: String? = null
    /**
     * Width and height are floats, so fractional sizes map without rounding.
     */
    @JSONField(name = "width")
    var width: Float? = null
    @JSONField(name = "height")
    var height: Float? = null
    @JSONField(name = "resourceId")
    var resourceId: String? = null
    @JSONField(name = "recordId")
    var recordId: String? = null
    @JSONField(name = "sourceType")
    var sourceType: Int? = null
    @JSONField(name = "agentId")
    var agentId: String? = null
}
