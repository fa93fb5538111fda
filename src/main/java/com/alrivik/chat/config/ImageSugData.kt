/*
 * Mutable entry whose string fields default to null and whose isStated flag defaults to false.
 */
package com.alrivik.chat.config

import androidx.annotation.Keep

@Keep
class ImageSugData {
    var url: String? = null
    var type: String? = null
    var text: String? = null
    var from: String? = null
    var isStated = false
}
