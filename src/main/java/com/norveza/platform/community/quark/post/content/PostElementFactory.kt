/*
 * Picks the badge for a post. Type 2 gets "书摘". Type 1 gets "求书" only when isExt is set or the
 * title is empty. Any other post gets null.
 */
package com.norveza.platform.community.quark.post.content

import android.text.TextUtils
import com.norveza.platform.community.quark.post.bean.PostInfo

object PostElementFactory {
    @JvmStatic
    fun createElement(postInfo: PostInfo, isExt: Boolean, autoConvert: Boolean): ContentElement? {
        return if (postInfo.postType == 2) {
            BadgeElement("书摘", autoConvert)
        } else if (postInfo.postType == 1 && (isExt || TextUtils.isEmpty(postInfo.title))) {
            BadgeElement("求书", autoConvert)
        } else {
            null
        }
    }
}
