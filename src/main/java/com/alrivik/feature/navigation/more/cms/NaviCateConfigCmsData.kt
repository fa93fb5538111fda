/*
 * Carries only the string found under the payload's "key" field, which fastjson binds onto this
 * CMS base data type.
 */
package com.alrivik.feature.navigation.more.cms

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class NaviCateConfigCmsData : BaseCMSBizData() {

    @JSONField(name = "key")
    var key: String? = null
}
