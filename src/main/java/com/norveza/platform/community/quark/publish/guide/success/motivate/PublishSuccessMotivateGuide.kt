/*
 * Guide data for the post or comment success popup; isValidData needs non-empty buttonText and
 * backImage, while scheme and moduleId may stay null.
 */
package com.norveza.platform.community.quark.publish.guide.success.motivate

import androidx.annotation.Keep

/*
    发帖与评论
 */
@Keep
class PublishSuccessMotivateGuide {

    var entry = 1

    var backImage: String? = null

    var buttonText: String? = null

    var scheme: String? = null

    /**
     * 活动id，埋点上报用
     */
    var moduleId: String? = null

    fun isValidData() = !buttonText.isNullOrEmpty() && !backImage.isNullOrEmpty()
}
