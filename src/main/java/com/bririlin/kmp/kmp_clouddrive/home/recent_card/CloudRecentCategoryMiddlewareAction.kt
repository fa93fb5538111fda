/*
 * Fetches recent files grouped by category and picks categories to fill a card of at most five
 * slots. Each category costs slots according to its type and file count. Entries without files are
 * dropped, and an other-type category that arrives when four slots are used is cut to a single
 * file. The selection is cached on disk under the category key and then dispatched to the store. A
 * failed request caches and dispatches nothing.
 */
package com.bririlin.kmp.kmp_clouddrive.home.recent_card

import codec.JsonCodec
import com.bririlin.kmp.base.kmp_base.mvi.ActionMiddleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.api.CloudDriveFileService
import com.bririlin.kmp.kmp_clouddrive.file.model.response.RecentCategory
import storage.CacheStorageType
import ti.ConfigFacade
import kotlinx.serialization.builtins.ListSerializer
import kotlin.math.ceil

class CloudRecentCategoryMiddlewareAction : ActionMiddleware<CloudRecentListState> {
    override suspend fun call(store: Store<CloudRecentListState>) {
        val result = CloudDriveFileService.queryCategoryRecentFiles()
        if (result.isSuccess) {
            val resultData = result.getOrNull()
            val list = resultData?.categories.orEmpty()
            val categoryList =
                if (list.sumOf { it.files.size } != 0) {
                    val marked = mutableListOf<RecentCategory>()
                    var currentCount = 0
                    for (category in list) {
                        val files = category.files.filter { it.files.isNotEmpty() }
                        if (files.isEmpty()) continue
                        val contentCount = files.sumOf { it.files.size }
                        var item = category.copy(files = files)
                        val itemCount =
                            when (category.type) {
                                3 -> 1
                                // One slot per two files, rounded up and capped at two: 3 files
                                // give ceil(1.5)=2, and 1 file gives 1.
                                4 -> minOf(ceil(contentCount / 2.0).toInt(), 2)
                                else ->
                                    if (currentCount != 4) {
                                        minOf(contentCount, 2)
                                    } else {
                                        // one slot left: keep only the first file of the first entry
                                        val first = files.first()
                                        item = category.copy(files = listOf(first.copy(files = listOf(first.files.first()))))
                                        1
                                    }
                            }
                        currentCount += itemCount
                        // Types 3 and 4 are never cut to fit, so a type-4 category costing 2 at
                        // count 4 reaches 6 and is skipped, which ends the loop.
                        if (currentCount > 5) break
                        marked.add(item)
                        if (currentCount >= 5) break
                    }
                    marked
                } else {
                    emptyList()
                }

            // The cache is written even when the selection is empty.
            ConfigFacade.put(
                cacheType = CacheStorageType.DISK,
                key = RecentCardKeys.getCategoryCacheKey(),
                content = JsonCodec.defaultJson().encodeToString(ListSerializer(RecentCategory.serializer()), categoryList),
            )

            store.dispatch(CloudRecentListReducer(categoryListData = categoryList))
        }
    }
}
