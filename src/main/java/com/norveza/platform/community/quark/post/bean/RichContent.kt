/*
 * Exposes a content block's text only when type is 1 and its images only when type is 2; otherwise
 * each is null.
 */
package com.norveza.platform.community.quark.post.bean

import androidx.annotation.Keep

@Keep
class RichContent {
    var type = 0
    var data: RichData? = null

    val text: String?
        get() = if (type == 1 && data != null) {
            data!!.text
        } else null

    val images: List<ImageInfo>?
        get() = if (type == 2 && data != null) {
            data!!.imgList
        } else null
}
