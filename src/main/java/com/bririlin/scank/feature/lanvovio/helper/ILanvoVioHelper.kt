package com.bririlin.scank.feature.lanvovio.helper

import com.bririlin.kmp.base.kmp_base.ErrorHandler
import com.bririlin.kmp.base.kmp_base.MviEvent
import com.bririlin.scank.feature.asset.model.AssetDocItem
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.lanvovio.ItemId
import com.bririlin.scank.feature.lanvovio.LanvoVioState

/**
 * The host side of the asset detail page: opens the host's pages and runs the host's actions.
 * The host registers its implementation with ServiceLocator; [LanvoVioHelper] forwards to it.
 */
interface ILanvoVioHelper {
    /** Turns an image path into the host cache id of the image. */
    fun convertCacheId(imagePath: String): String

    /** Opens the crop page for the image; the cropped image's path, or null when cancelled. */
    suspend fun openCropPage(imagePath: String): String?

    fun toSelfieAssetPage(params: Map<String, Any?>)

    /** Shows the purchase dialog; true only when the user holds the right afterwards. */
    suspend fun tryOpenPurchaseDialog(): Boolean

    /** imageList holds (cacheId, url) pairs. */
    suspend fun openExtractDocOcr(imageList: List<ErrorHandler<String, String>>, curIndex: Int): Boolean

    fun openPdfPreviewPage(
        cacheIdList: List<ErrorHandler<String, String>>,
        fid: String?,
        localFid: String?,
        fileName: String?,
        savePdfAsset: Boolean
    )

    suspend fun jumpCloudPrintPage(imagePath: String?, imageUrl: String?): Boolean

    fun openExportPage(imageItemList: List<Map<String, Any>>, assetItem: AssetItem?, showOrigin: Boolean)

    /** The painted image's path, or null when cancelled. */
    suspend fun openPaintPage(imagePath: String): String?

    /** The new image path of each item that was signed or sealed. */
    suspend fun openSignSealPage(state: LanvoVioState): Map<ItemId, String>

    /** The new image path of each item that got a watermark. */
    suspend fun openAddWaterMarkPage(state: LanvoVioState): Map<ItemId, String>

    suspend fun incognitoModeConfirm(): Boolean

    fun addAssetExtraPic(assetItem: AssetItem?, imageSize: Int, maxOrder: Int, folderType: Int)

    fun sendToPc(params: Map<String, Any?>)

    fun sendToNetDisk(params: Map<String, Any>)

    fun officeExport(assetItem: AssetItem?, assetDocItem: AssetDocItem?)

    /** The edited image's path, or null when cancelled. */
    suspend fun openImageEdit(
        imagePath: String,
        editType: EditType,
        imageUrl: String?,
        imageCacheId: String?,
        source: String?
    ): String?

    /** (errorCode, url, cacheId) of the wiped image. */
    suspend fun directRequestWipe(
        imagePath: String?,
        imageUrl: String?,
        showOrigin: Boolean
    ): MviEvent<String, String, String>

    suspend fun showWipeConflictTipsDialog(): Boolean

    /** Opens the page management (order and choice of pages) of the asset's images, (cacheId, url) pairs in page order. */
    fun openPageManagePage(imageList: List<ErrorHandler<String, String>>, assetItem: AssetItem?)

    /** Opens the question regroup page for the images, (cacheId, url) pairs, starting at [curIndex]. */
    fun openTopicRegroupPage(imageList: List<ErrorHandler<String, String>>, curIndex: Int, assetItem: AssetItem?)

    /** Opens the page that copies ([isCopy]) or moves the asset into a folder of [tabSource], starting in [dirId]. */
    fun openAssetMoveCopyPage(assetItem: AssetItem?, tabSource: String, isCopy: Boolean, dirId: String?)

    /** Opens the tag page of the asset. */
    fun openAssetTagPage(assetItem: AssetItem?)
}
