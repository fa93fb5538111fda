/*
 * Seeds the recent-access state from the disk cache and then refreshes it from the network,
 * handling the space list and the category list separately. Each list is read and decoded from the
 * cache only while its state list is still empty. Each decoded list goes through its own
 * CloudRecentListReducer dispatch, which changes just that field. After both cache checks, the two
 * network actions are always dispatched, so a cache hit never stops the refresh.
 */
package com.bririlin.kmp.kmp_clouddrive.home.recent_card

import com.bririlin.kmp.base.kmp_base.mvi.SideEffectAction
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.file.model.response.RecentCategory
import com.bririlin.kmp.kmp_clouddrive.file.model.response.RecentFilesModel
import kotlinx.serialization.builtins.ListSerializer
import mi.json
import storage.CacheStorageType
import ti.ConfigFacade

/**
 * === 最近访问文件仓库 ===
 *
 * 核心职责：管理最近访问模块的数据获取与缓存（空间+分类双维度）
 *
 * 主要功能：
 * 1. 从本地缓存恢复数据（优先）
 * 2. 从网络加载最新数据
 * 3. 支持空间和分类两个维度的数据管理
 *
 * 缓存key：
 * - 空间数据：RecentCardKeys.getListCacheKey()
 * - 分类数据：RecentCardKeys.getCategoryCacheKey()
 */
public class CloudRecentCacheMiddleware : SideEffectAction<CloudRecentListState> {

    override fun execute(store: Store<CloudRecentListState>) {
        // An already filled listData is never replaced by cached data, so running execute again
        // keeps what is already in state; only an empty list leads to a disk read.
        if (store.state.value.listData.isEmpty()) {
            // 从缓存读取空间的最近访问列表数据
            val recentStr = ConfigFacade.getString(CacheStorageType.DISK, RecentCardKeys.getListCacheKey())
            // An empty string skips decoding, while a cached "[]" still decodes, to an empty list.
            if (recentStr.isNotEmpty()) {
                // If decoding throws, the exception leaves execute, and neither network dispatch
                // below runs.
                val recentFileList = json().decodeFromString(
                    deserializer = ListSerializer(RecentFilesModel.serializer()),
                    string = recentStr
                )
                // 用缓存数据更新状态
                store.dispatch(
                    action = CloudRecentListReducer(listData = recentFileList)
                )
            }
        }

        // This is checked against the current state, separately from the listData branch above.
        if (store.state.value.categoryListData.isEmpty()) {
            // 从缓存读取分类的最近访问列表数据
            val categoryStr = ConfigFacade.getString(CacheStorageType.DISK, RecentCardKeys.getCategoryCacheKey())

            if (categoryStr.isNotEmpty()) {
                val categoryList = json().decodeFromString(
                    deserializer = ListSerializer(RecentCategory.serializer()),
                    string = categoryStr
                )
                // 用缓存数据更新状态
                store.dispatch(
                    action = CloudRecentListReducer(categoryListData = categoryList)
                )
            }
        }

        // 从网络加载最新数据
        store.dispatch(
            action = CloudRecentListMiddlewareAction()
        )
        // 从网络加载最新数据
        store.dispatch(
            action = CloudRecentCategoryMiddlewareAction()
        )
    }
}
