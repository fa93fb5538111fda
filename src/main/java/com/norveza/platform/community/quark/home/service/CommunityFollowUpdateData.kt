/*
 * Holds a single count of posts with updates, defaulting to zero.
 */
package com.norveza.platform.community.quark.home.service

import androidx.annotation.Keep

@Keep
class CommunityFollowUpdateData {

    /**
     * 有更新动态的数量
     */
    var postUpdateNum: Int = 0

}
