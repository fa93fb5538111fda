/*
 * Restores the not-logged-in category list from the CACHE storage type, then always asks for a
 * network refresh.
 */
package com.bririlin.kmp.kmp_clouddrive.home.recent_card

import com.bririlin.kmp.base.kmp_base.mvi.SideEffectAction
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.file.model.response.RecentCategory
import kotlinx.serialization.builtins.ListSerializer
import mi.json
import storage.CacheStorageType
import ti.ConfigFacade

/**
 * === 最近访问文件仓库（未登录状态）===
 *
 * 核心职责：管理未登录状态下的最近访问数据获取与缓存（仅分类维度）
 *
 * 工作流程：
 * 1. 从缓存读取未登录状态的最近访问数据（key: Cloud_Home_Recent_NO_LOGIN_DATA）
 * 2. 缓存存在则 JSON 反序列化后分发到 [CloudRecentListState.categoryListData]
 * 3. 通过 [CloudRecentNoLoginMiddlewareASyncAction] 从网络拉取最新最近访问数据并更新缓存
 */
public class CloudRecentNoLoginMiddleware : SideEffectAction<CloudRecentListState> {
    override fun execute(store: Store<CloudRecentListState>) {
        // Must match the literal key that CloudRecentNoLoginMiddlewareASyncAction writes, or the
        // cached data is never read back.
        val cacheKey = "Cloud_Home_Recent_NO_LOGIN_DATA"
        val str = ConfigFacade.getString(CacheStorageType.CACHE, cacheKey)
        // Unlike the logged-in path, cached data is applied even when categoryListData already
        // holds items.
        if (str.isNotEmpty()) {
            val list = json().decodeFromString(
                deserializer = ListSerializer(RecentCategory.serializer()),
                string = str
            )
            store.dispatch(CloudRecentListReducer(categoryListData = list))

        }
        // Dispatched after the cache branch whether or not the cache had data; if decoding above
        // throws, this line is not reached.
        store.dispatch(CloudRecentNoLoginMiddlewareASyncAction())
    }

}
