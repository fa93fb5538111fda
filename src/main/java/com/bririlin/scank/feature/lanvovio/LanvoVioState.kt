package com.bririlin.scank.feature.lanvovio

import com.bririlin.scank.feature.asset.model.AssetDocItem
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.lanvovio.helper.ItemIdList

/**
 * Immutable snapshot: changes go through copy(), and data-class equality compares every field,
 * including the lists and map.
 */
data class LanvoVioState(
    val assetInfo: AssetItem? = null,
    val pdfDocItem: AssetDocItem? = null,
    val wordDocItem: AssetDocItem? = null,
    val excelDocItem: AssetDocItem? = null,
    val entry: String? = null,
    val folderType: Int = 0,
    val subFileCnt: Int = 0,
    val showTabItemView: Boolean = true,
    val isCertificates: Boolean = false,
    val tabIndex: Int = 0,
    val showLoading: Boolean = false,
    val showOriginImage: Boolean = false,
    val fileName: String? = null,
    val itemIdList: ItemIdList = ItemIdList(),
    val certificateAssetItemList: List<AssetItem> = emptyList(),
    val focusIndex: Int = 0,
    val itemStateMap: Map<ItemId, AssetItemDataState> = emptyMap(),
    val imageShowStyle: ImageStyle = ImageStyle.NORMAL,
    val showEditMode: Boolean = false,
    val isReadMode: Boolean = false,
    val reverseOrderMode: Boolean = false,
    val canUndo: Boolean = false,
    val canRedo: Boolean = false,
    val canCompare: Boolean = false,
    val useWipeWrite: Boolean = false,
    val originUseWipeWrite: Boolean = false,
    val officeTabPageReady: Boolean = false,
    /** True while the asset page's "more" dialog is asked for; set back to false when it closes. */
    val showMoreDialog: Boolean = false,

    /** Wipe-write is a member feature: its button carries the member badge and switching it on asks the purchase check. */
    val isWipeWriteVip: Boolean = true,
    /** Where the PDF tab's export stands (set by [ExportPDFAssetAction]). */
    val exportStatus: PdfExportStatus = PdfExportStatus.IDLE,

    val downloadImgUrlList:List<String> = emptyList(),
    val isListChange:Boolean = false,
) {
    /**
     * Null when itemIdList yields no id at focusIndex, or when that id has no entry in
     * itemStateMap.
     */
    val currentItemState: AssetItemDataState?
        get() = itemIdList.getOrNull(focusIndex)?.let {
            itemStateMap[it]
        }

    /**
     * True if any item reports a change under the current showOriginImage setting. An empty
     * itemStateMap always gives false.
     */
    fun isImageChange(): Boolean =
        itemStateMap.any { it.value.isImageChange(showOriginImage) }
}

/** The PDF tab's export: idle, or waiting for the images (wipe-write tasks) before the host's PDF preview opens. */
enum class PdfExportStatus {
    IDLE,
    EXPORTING,
}
