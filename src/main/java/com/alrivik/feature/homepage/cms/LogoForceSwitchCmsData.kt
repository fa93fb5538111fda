/*
 * CMS data with one nullable "value" string that starts empty rather than null.
 */
package com.alrivik.feature.homepage.cms

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class LogoForceSwitchCmsData : BaseCMSBizData() {
    @JSONField(name = "value")
    var value: String? = ""
}
