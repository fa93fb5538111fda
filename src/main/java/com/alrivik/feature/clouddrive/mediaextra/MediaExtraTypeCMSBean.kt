/*
 * Holds one CMS configuration entry that fastjson fills in, binding each field to the JSON key
 * named in its @JSONField annotation.
 */
package com.alrivik.feature.clouddrive.mediaextra

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class MediaExtraTypeCMSBean : BaseCMSBizData() {
    @JSONField(name = "type")
    var type: Int = 0

    @JSONField(name = "target")
    var target: String? = null

    @JSONField(name = "zone")
    var zone: String? = null

    @JSONField(name = "keywords")
    var keywords: List<String>? = null

    /**
     * Both flags default to true, so an entry missing either key leaves that option on.
     */
    @JSONField(name = "enable")
    var enable: Boolean = true

    @JSONField(name = "slow_motion_enable")
    var slowMotionEnable: Boolean = true
}
