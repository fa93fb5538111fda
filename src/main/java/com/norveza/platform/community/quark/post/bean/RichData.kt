/*
 * Payload for a content block; which field applies depends on the block's type.
 */
package com.norveza.platform.community.quark.post.bean

import androidx.annotation.Keep

/**
 * 内容结构说明 type=1表示文字类型，看data的字段text
 *
 *
 * type=2表示图片类型，看data的字段imgList
 */
@Keep
class RichData {
    var text: String? = null
    var imgList: List<ImageInfo>? = null
}
