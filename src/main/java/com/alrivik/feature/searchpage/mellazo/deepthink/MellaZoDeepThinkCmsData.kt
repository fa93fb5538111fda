package com.alrivik.feature.searchpage.mellazo.deepthink

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

/**
 * One entry of the "ai_pic_deep_think_config" CMS resource. Switches are the strings "1"/"0";
 * lottie_res is a file name inside the resource's image pack.
 */
@Keep
class MellaZoDeepThinkCmsData : BaseCMSBizData() {

    @JSONField(name = "func_enable")
    var func_enable: String? = null

    @JSONField(name = "default_state")
    var default_state: String? = null

    @JSONField(name = "title")
    var title: String? = null

    @JSONField(name = "select_title")
    var select_title: String? = null

    @JSONField(name = "lottie_res")
    var lottie_res: String? = null
}
