/*
 * Holds three nullable String resource fields that fastjson fills by their @JSONField names; @Keep
 * stops shrinking from removing or renaming them.
 */
package com.brarelor.canvas

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class LNCanvasViewCmsData : BaseCMSBizData() {
    // 在此建立成员变量, 映射云端配置项:
    // 变量名对应配置项名称
    @JSONField(name = "image_res")
    var image_res: String? = null

    @JSONField(name = "lottie_res")
    var lottie_res: String? = null

    @JSONField(name = "enter_lottie_res")
    var enter_lottie_res: String? = null
}
