/*
 * Holds CMS business data that fastjson binds by the JSON names in each annotation: one category
 * record with key, type and material type, plus a list of navigation items. Each item carries a
 * title, subtitle, business code and id, an icon and a url. Every field is nullable and defaults
 * to null.
 */
package com.alrivik.feature.navigation.more.cms

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class NaviCateCmsData: BaseCMSBizData() {

    @JSONField(name = "key")
    var key: String? = null

    @JSONField(name = "category")
    var category: String? = null

    @JSONField(name = "type")
    var type: String? = null

    @JSONField(name = "material_type")
    var materialType: String? = null

    /**
     * Defaults to null, not an empty list, when the payload has no "list" key, so callers must
     * check for null.
     */
    @JSONField(name = "list")
    var list: List<NaviItem>? = null


    @Keep
    class NaviItem {
        @JSONField(name = "title")
        var title: String? = null

        @JSONField(name = "biz_code")
        var bizCode: String? = null

        @JSONField(name = "sub_title")
        var subTitle: String? = null

        @JSONField(name = "biz_id")
        var bizId: String? = null

        @JSONField(name = "icon")
        var icon: String? = null

        @JSONField(name = "url")
        var url: String? = null

        // 下载成功标识 本地记录
        var downloadSuccess = false
    }
}
