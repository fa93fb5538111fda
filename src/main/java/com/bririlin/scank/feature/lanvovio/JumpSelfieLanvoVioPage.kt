/*
 * Builds a parameter map that describes the current asset and its pages, opens the selfie asset
 * page with it, and then reports one click statistic chosen by the tool type. The page list comes
 * from getImageAssetItemList, which turns the state's item ids into AssetItem objects. Each item
 * holds either the original or the processed image, following showOriginImage. The list is sent
 * twice: as a JSON string under "fids" and as a list of maps under "fidList". Nothing is opened or
 * reported when asset info is missing or there are no item ids.
 */
package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.mvi.ActionMiddleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.lanvovio.helper.LanvoVioHelper
import com.bririlin.scank.feature.lanvovio.helper.LanvoVioStatHelper
import codec.JsonCodec
import jsonutil.JsonUtils
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.encodeToJsonElement

/**
 * 携带当前资产信息跳转到证件照工具页，并上报对应的点击埋点
 */
class JumpSelfieLanvoVioPage(private val type: String) : ActionMiddleware<LanvoVioState> {
    override suspend fun call(store: Store<LanvoVioState>) {
        val state = store.state.value
        // A missing assetInfo ends the action here, so neither the navigation nor the click
        // statistic happens.
        val assetInfo = state.assetInfo ?: return
        val itemIdList = state.itemIdList
        if (itemIdList.isEmpty()) {
            return
        }
        val fidList =
            getImageAssetItemList(
                state = state,
                isOriginData = state.showOriginImage,
            )
        val param = mutableMapOf<String, Any?>().apply {
            put("parentId", assetInfo.fid)
            put("grandParentId", assetInfo.parentId)
            put("fileName", assetInfo.fileName)
            put("riskType", assetInfo.riskType)
            put("source", assetInfo.source)
            put("sub_file_cnt", assetInfo.subFileCnt)
            put("editType", 1)
            put("folderType", state.folderType)
            put("ext", assetInfo.ext)
            put("from", "asset")
            put("toolType", type)

            put("tags", assetInfo.tags)

            put("fids", JsonCodec.stringJson().encodeToString(fidList))
            // Each AssetItem is encoded to a JsonElement and turned into a map. If the result is
            // not a JsonObject, an empty map takes its place, so the list keeps one entry per
            // page.
            put(
                key = "fidList",
                value = fidList.map {
                    (JsonCodec.elementJson().encodeToJsonElement(it) as? JsonObject)
                        ?.let { jsonObject -> JsonUtils.toMap(jsonObject) }
                        ?: mutableMapOf<String, Any?>()
                })
        }
        LanvoVioHelper.toSelfieAssetPage(param)
        // Any type other than imageFaceBeauty or imageBgTool, including unknown values, is
        // reported as the size click.
        if (type == "imageFaceBeauty") {
            LanvoVioStatHelper.toIDPhotoBeautyClick()
        } else if (type == "imageBgTool") {
            LanvoVioStatHelper.toIDPhotoBgClick()
        } else {
            LanvoVioStatHelper.toIDPhotoSizeClick()
        }
    }
}

/**
 * The pages of the asset in display order as asset items: each keeps its page id as fid and the
 * image shown for [isOriginData] (the original side or the processed detail side), as path and
 * url. Ids without an item state are left out.
 */
private fun getImageAssetItemList(state: LanvoVioState, isOriginData: Boolean): List<AssetItem> =
    state.itemIdList.mapIndexedNotNull { index, itemId ->
        val item = state.itemStateMap[itemId] ?: return@mapIndexedNotNull null
        AssetItem().apply {
            fid = itemId.id
            // The order is 1-based and uses the index into the full itemIdList. For ids [a, b, c]
            // where b has no state, the items get the orders 1 and 3.
            order = index + 1
            // Only one path/url pair is set. The other pair keeps AssetItem's defaults.
            if (isOriginData) {
                localPath = item.getShowImagePath(true)
                previewUrl = item.getShowImageUrl(true)
            } else {
                detailPath = item.getShowImagePath(false)
                detailUrl = item.getShowImageUrl(false)
            }
        }
    }
