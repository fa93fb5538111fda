/*
 * CMS config holding a list of per-topic search settings, each adding an id, an input placeholder
 * and upload and deep-think switches to SearchGuideInfo.
 */
package com.alrivik.feature.searchpage.cms

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData
import com.alrivik.feature.searchpage.guide.SearchGuideInfo

/**
 * 搜索工具专题CMS配置
 */
@Keep
class SearchCustomizeConfig :BaseCMSBizData(){

    /**
     * 配置集合
     */
    @JSONField(name = "biz_data_list")
    var bizDataList:List<CustomizePageData>? = null

    /**
     * Upload and deep-think both stay enabled when the JSON omits them.
     */
    @Keep
    class CustomizePageData :SearchGuideInfo(){

        /**
         * 专题id
         */
        @JSONField(name = "biz_id")
        var bizId:String = ""


        /**
         * Null when the entry sets no placeholder.
         */
        @JSONField(name = "input_bar_placeholder")
        var inputBarPlaceholder: String? = null

        /**
         * 是否展示上传按钮
         */
        @JSONField(name = "enable_upload_btn")
        var enableUpload = true


        /**
         * 是否展示深度思考
         */
        @JSONField(name = "enable_deep_think")
        var enableDeepThink:Boolean = true
    }
}
