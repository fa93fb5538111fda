/*
 * Holds the settings of a pre-publish guide popup and exposes some of them through PopGuideData:
 * cycleDay as intervalDay, showTimes as noActionTimes, plus the read timestamp and two show flags,
 * while title, buttons and post texts are read directly.
 */
package com.norveza.platform.community.quark.publish.guide.pre.pop

import androidx.annotation.Keep
import com.norveza.platform.community.quark.publish.guide.pre.PopGuideData

@Keep
class PublishPostGuidePopData : PopGuideData {

    /**
     * 有效时长 单位天
     */
    var cycleDay = 0

    var readTimestamp: Long = 0L

    /**
     * 展示次数限制
     */
    var showTimes = 0

    var norvezaBookIsShow = 0

    var webBookIsShow = 0

    /**
     * 位置
     */
    var position: List<Int>? = null

    /**
     * 标题
     */
    var title: String? = null

    /**
     * 副标题
     */
    var subTitle: String? = null

    /**
     * 左边按钮
     */
    var leftButton: ButtonInfo? = null

    /**
     * 右边按钮
     */
    var rightButton: ButtonInfo? = null

    /**
     * 发表内容
     */
    var postTextList: List<String>? = null

    override fun intervalDay() = cycleDay

    /**
     * Reports the show limit showTimes under the PopGuideData name noActionTimes.
     */
    override fun noActionTimes() = showTimes

    override fun readTimestamp() = readTimestamp

    override fun norvezaBookIsShow() = norvezaBookIsShow

    override fun webBookIsShow() = webBookIsShow

    @Keep
    inner class ButtonInfo {
        /**
         * 按钮文本
         */
        var text: String? = null
            /**
             * Both setters are private, so code outside ButtonInfo can only read text and
             * deeplink.
             */
            private set

        /**
         * 按钮跳转链接
         */
        var deeplink: String? = null
            private set
    }
}
