/*
 * Fetches the not-logged-in recent categories, pushes them into state, then stores them as JSON
 * under the same key that CloudRecentNoLoginMiddleware reads.
 */
package com.bririlin.kmp.kmp_clouddrive.home.recent_card

import com.bririlin.kmp.base.kmp_base.mvi.ActionMiddleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.api.CloudDriveFileService
import com.bririlin.kmp.kmp_clouddrive.file.model.response.RecentCategory
import kotlinx.serialization.builtins.ListSerializer
import mi.json
import storage.CacheStorageType
import ti.ConfigFacade

/**
 * === 最近访问文件仓库（未登录状态）===
 *
 * 核心职责：拉取并缓存最近分类文件（仅未登录状态下使用）
 *
 * 工作流程：
 * 1. 调用 [CloudDriveFileService.queryNoLoginRecentFiles] 获取最近分类文件
 * 2. 成功：取 categories（空则给空列表）
 * 3. 分发 [CloudRecentListReducer] 更新 [CloudRecentListState.categoryListData]
 * 4. 写入缓存 Cloud_Home_Recent_NO_LOGIN_DATA（JSON 序列化 RecentCategory 列表）
 */
public class CloudRecentNoLoginMiddlewareASyncAction : ActionMiddleware<CloudRecentListState> {
    override suspend fun call(store: Store<CloudRecentListState>) {
        val result = CloudDriveFileService.queryNoLoginRecentFiles()

        // On failure nothing is dispatched or written, so state and cache keep their previous
        // categories.
        if (result.isSuccess) {
            // A null categories field becomes an empty list. That clears categoryListData, and
            // below it caches "[]", a non-empty string that later decodes back to an empty list.
            val categories: List<RecentCategory> = result.getOrThrow().categories ?: emptyList()
            store.dispatch(
                action = CloudRecentListReducer(categoryListData = categories)
            )

            // Written after the dispatch, so state is already updated even if serialization or
            // storage then fails.
            ConfigFacade.putString(
                CacheStorageType.CACHE,
                "Cloud_Home_Recent_NO_LOGIN_DATA",
                json().encodeToString(
                    serializer = ListSerializer(RecentCategory.serializer()),
                    value = categories,
                )
            )
        }
    }
}
