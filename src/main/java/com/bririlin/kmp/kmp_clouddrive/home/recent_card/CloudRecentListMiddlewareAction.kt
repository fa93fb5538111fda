/*
 * Fetches up to five recent files and copies the response's server time onto each entry. It then
 * trims the list so that plain entries and file cards together fill at most five slots. The
 * trimmed list is cached on disk under the list key and dispatched to the store as listData. On a
 * failed request nothing is cached or dispatched.
 */
package com.bririlin.kmp.kmp_clouddrive.home.recent_card

import codec.JsonCodec
import com.bririlin.kmp.base.kmp_base.mvi.ActionMiddleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.api.CloudDriveFileService
import com.bririlin.kmp.kmp_clouddrive.file.model.response.RecentFilesModel
import storage.CacheStorageType
import ti.ConfigFacade
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

class CloudRecentListMiddlewareAction : ActionMiddleware<CloudRecentListState> {
    override suspend fun call(store: Store<CloudRecentListState>) {
        val res =
            CloudDriveFileService.requestRecentFileList(
                itemSize = 5,
                readChangelog = "0",
                scene = null,
                maxTm = null,
                fileSource = null,
                exFileSourceType = null,
                qCat = null,
                exSource = null,
                extra = null,
            )
        if (res.isSuccess) {
            val resultData = res.getOrNull()
            val listData =
                resultData?.list?.map {
                    // server_tm is read from the response metadata and set on every item; missing
                    // or non-object metadata gives 0.
                    it.serverTm = (resultData.metaData as? JsonObject)?.get("server_tm")?.jsonPrimitive?.longOrNull ?: 0L
                    it
                } ?: emptyList()
            var itemCount = 0
            val recentList = mutableListOf<RecentFilesModel>()
            for (item in listData) {
                if (!item.isSingleFileCard && !item.isMultiFileCard) {
                    val files = item.files
                    if (!files.isNullOrEmpty()) {
                        // A plain entry keeps at most three files and no more than the slots left:
                        // with 3 slots used, a 4-file entry keeps 2, which fills the card.
                        item.files = files.take(minOf(3, 5 - itemCount)).toMutableList()
                        itemCount += item.files.size
                    }
                    // An entry with null or empty files is still added but costs no slot.
                    recentList.add(item)
                } else {
                    recentList.add(item)
                    // Single-file and multi-file cards cost one slot whatever their files.
                    itemCount++
                }
                if (itemCount >= 5) break
            }
            ConfigFacade.put(
                cacheType = CacheStorageType.DISK,
                key = RecentCardKeys.getListCacheKey(),
                content = JsonCodec.defaultJson().encodeToString(ListSerializer(RecentFilesModel.serializer()), recentList),
            )
            store.dispatch(CloudRecentListReducer(listData = recentList))
        }
    }
}
