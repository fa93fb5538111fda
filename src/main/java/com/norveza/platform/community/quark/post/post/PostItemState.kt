package com.norveza.platform.community.quark.post.post

import com.norveza.platform.community.quark.post.bean.PostInfo

/**
 * @param postInfo 帖子实体
 */
class PostItemState(val postInfo: PostInfo) {

    /**
     * 页面TAG
     */
    var pageTag: String? = null

    /**
     * 额外参数
     */
    var extraParams: Map<String, String>? = null

    /**
     * 是否已展开
     */
    var expanded = false
}
