/*
 * Outer envelope of a publish request: fastjson maps enter_from to enterFrom and nests the
 * AlbumPublishData payload under data, beside two optional flags.
 */
package com.alrivik.feature.quamera.photoviewer.h5

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField

@Keep
class AlbumPublishWrapper {
    @JSONField(name = "enter_from")
    var enterFrom: String? = null
    @JSONField(name = "data")
    var data: AlbumPublishData? = null
    @JSONField(name = "isEditPic")
    var isEditPic: Boolean? = null
    @JSONField(name = "isFromChat")
    var isFromChat: Boolean? = null
}
