package com.alrivik.feature.navigation.more.cms

import android.text.TextUtils
import com.uc.sdk.cms.CMSService

/**
 * The items of the "more navigation" categories (CMS "cms_home_navigation_more_category", one
 * [NaviCateCmsData] per category), indexed by biz id, so home navigation can tell which of its
 * widgets the more-navigation source already offers. Read from CMS on each call.
 */
class NaviCateCmsRegistry private constructor() {

    /** biz id -> item over all categories (a later category wins on a repeated id); empty without config. */
    fun getNaviItemMap(): Map<String, NaviCateCmsData.NaviItem> {
        val result = LinkedHashMap<String, NaviCateCmsData.NaviItem>()
        val data = CMSService.getInstance().getMultiDataConfig(RES_CODE, NaviCateCmsData::class.java)
        data?.bizDataList?.forEach { category ->
            category?.list?.forEach { item ->
                val bizId = item?.bizId
                if (item != null && !TextUtils.isEmpty(bizId)) {
                    result[bizId!!] = item
                }
            }
        }
        return result
    }

    companion object {
        const val RES_CODE = "cms_home_navigation_more_category"

        @JvmField
        val instance = NaviCateCmsRegistry()

        @JvmStatic
        fun getItemMap(): Map<String, NaviCateCmsData.NaviItem>? = instance.getNaviItemMap()
    }
}
