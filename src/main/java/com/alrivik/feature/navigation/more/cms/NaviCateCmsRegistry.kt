package com.alrivik.feature.navigation.more.cms

/**
 * The items of the "more navigation" categories (one [NaviCateCmsData] per category), indexed by
 * biz id, so home navigation can tell which of its widgets the more-navigation source already
 * offers. The tree names no remote resource for the categories, so there are none (an empty map).
 */
class NaviCateCmsRegistry private constructor() {

    /** biz id -> item over all categories; empty while there are none. */
    fun getNaviItemMap(): Map<String, NaviCateCmsData.NaviItem> = LinkedHashMap()

    companion object {
        @JvmField
        val instance = NaviCateCmsRegistry()

        @JvmStatic
        fun getItemMap(): Map<String, NaviCateCmsData.NaviItem>? = instance.getNaviItemMap()
    }
}
