package com.norveza.platform.community.quark.post.detail

import com.norveza.platform.community.quark.post.bean.PostInfo

/**
 * Records a post with its position and whether it is folded.
 */
class PostPosition(
    val isFolded: Boolean,
    val position: Int,
    // 帖子数据
    val postInfo: PostInfo
)
