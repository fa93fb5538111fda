/*
 * Holds one reference image's url, read by fastjson from the JSON key cdnUrl.
 */
package com.alrivik.feature.quamera.photoviewer.h5

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class ReferImage {
    @JSONField(name = "cdnUrl")
    var cdnUrl: String? = null
}
