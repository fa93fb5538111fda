/*
 * Holds an album publish payload as nullable properties that fastjson maps to and from JSON by
 * each @JSONField key, with nested ReferImage and AlbumPublishImageData lists.
 */
package com.alrivik.feature.quamera.photoviewer.h5

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField

@Keep
class AlbumPublishData {
    @JSONField(name = "sourceTemplateId")
    var sourceTemplateId: String? = null
    @JSONField(name = "sourceTemplateName")
    var sourceTemplateName: String? = null
    @JSONField(name = "sourceRecordId")
    var sourceRecordId: String? = null

    @JSONField(name = "prompt")
    var prompt: String? = null

    @JSONField(name = "referImages")
    var referImages: List<ReferImage>? = null
    @JSONField(name = "images")
    var images: List<AlbumPublishImageData>? = null

    @JSONField(name = "scene")
    var scene: String? = null
    @JSONField(name = "size")
    var size: String? = null
    @JSONField(name = "model_name")
    var model_name: String? = null
    @JSONField(name = "root_model")
    var root_model: String? = null
    @JSONField(name = "hasRefImages")
    var hasRefImages: Boolean? = null
}
