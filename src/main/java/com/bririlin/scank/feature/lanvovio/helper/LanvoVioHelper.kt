/*
 * Gives callers one fixed entry point for the lanvovio page actions, while the real work lives in
 * a platform implementation fetched from ServiceLocator. The object's only state is that
 * implementation, which is looked up when the object is first touched. getILanvoVioPlatformHelper
 * applies !! to the lookup, so a missing registration surfaces as a NullPointerException at that
 * moment. Each override passes its arguments through unchanged and returns whatever the
 * implementation returns. Suspend overrides stay suspended for as long as the implementation does.
 */
package com.bririlin.scank.feature.lanvovio.helper

import com.bririlin.kmp.base.kmp_base.ErrorHandler
import com.bririlin.kmp.base.kmp_base.MviEvent
import com.bririlin.scank.feature.asset.model.AssetDocItem
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.lanvovio.LanvoVioState
import com.bririlin.scank.feature.lanvovio.ItemId

// Forwards every call to the platform-specific implementation.
object LanvoVioHelper : ILanvoVioHelper {
    /**
     * Resolved once, on first use of this object, and kept for its lifetime, so the implementation
     * must be registered before any first call. If that lookup throws, this object fails to
     * initialise. Registering LanvoVioHelper itself would make every call recurse into itself.
     */
    private val delegate = getILanvoVioPlatformHelper()

    override fun convertCacheId(imagePath: String): String = delegate.convertCacheId(imagePath)

    /**
     * A null result comes straight from the implementation, and no fallback path is substituted
     * here.
     */
    override suspend fun openCropPage(imagePath: String): String? = delegate.openCropPage(imagePath)

    override fun toSelfieAssetPage(params: Map<String, Any?>) {
        delegate.toSelfieAssetPage(params)
    }

    override suspend fun tryOpenPurchaseDialog(): Boolean = delegate.tryOpenPurchaseDialog()

    /**
     * curIndex is not checked against imageList here, so any range rule belongs to the
     * implementation.
     */
    override suspend fun openExtractDocOcr(
        imageList: List<ErrorHandler<String, String>>,
        curIndex: Int
    ): Boolean = delegate.openExtractDocOcr(imageList, curIndex)

    override fun openPdfPreviewPage(
        cacheIdList: List<ErrorHandler<String, String>>,
        fid: String?,
        localFid: String?,
        fileName: String?,
        savePdfAsset: Boolean
    ) {
        delegate.openPdfPreviewPage(cacheIdList, fid, localFid, fileName, savePdfAsset)
    }

    override suspend fun jumpCloudPrintPage(
        imagePath: String?,
        imageUrl: String?
    ): Boolean = delegate.jumpCloudPrintPage(imagePath, imageUrl)

    override fun openExportPage(
        imageItemList: List<Map<String, Any>>,
        assetItem: AssetItem?,
        showOrigin: Boolean
    ) {
        delegate.openExportPage(imageItemList, assetItem, showOrigin)
    }

    override suspend fun openPaintPage(imagePath: String): String? = delegate.openPaintPage(imagePath)

    /**
     * The returned map is whatever the implementation builds, and an empty map is returned as is.
     */
    override suspend fun openSignSealPage(state: LanvoVioState): Map<ItemId, String> =
        delegate.openSignSealPage(state)

    override suspend fun openAddWaterMarkPage(state: LanvoVioState): Map<ItemId, String> =
        delegate.openAddWaterMarkPage(state)

    override suspend fun incognitoModeConfirm(): Boolean = delegate.incognitoModeConfirm()

    override fun addAssetExtraPic(
        assetItem: AssetItem?,
        imageSize: Int,
        maxOrder: Int,
        folderType: Int,
    ) {
        delegate.addAssetExtraPic(assetItem, imageSize, maxOrder, folderType)
    }

    override fun sendToPc(params: Map<String, Any?>) {
        delegate.sendToPc(params)
    }

    override fun sendToNetDisk(params: Map<String, Any>) {
        delegate.sendToNetDisk(params)
    }

    override fun officeExport(
        assetItem: AssetItem?,
        assetDocItem: AssetDocItem?
    ) {
        delegate.officeExport(assetItem, assetDocItem)
    }

    override suspend fun openImageEdit(
        imagePath: String,
        editType: EditType,
        imageUrl: String?,
        imageCacheId: String?,
        source: String?
    ): String? {
        // Arguments keep their declared order, and the nullable URL, cache id and source are
        // forwarded without defaults.
        return delegate.openImageEdit(imagePath, editType,imageUrl, imageCacheId,source)
    }

    override suspend fun directRequestWipe(
        imagePath: String?,
        imageUrl: String?,
        showOrigin: Boolean
    ): MviEvent<String, String, String> {
        // The event from the implementation is returned without inspection, so callers handle each
        // of its cases themselves.
        return delegate.directRequestWipe(imagePath, imageUrl, showOrigin)
    }

    override suspend fun showWipeConflictTipsDialog(): Boolean {
        return delegate.showWipeConflictTipsDialog()
    }

    override fun openPageManagePage(imageList: List<ErrorHandler<String, String>>, assetItem: AssetItem?) {
        delegate.openPageManagePage(imageList, assetItem)
    }

    override fun openTopicRegroupPage(imageList: List<ErrorHandler<String, String>>, curIndex: Int, assetItem: AssetItem?) {
        delegate.openTopicRegroupPage(imageList, curIndex, assetItem)
    }

    /**
     * Whether a move or a copy happens is decided by the implementation from isCopy; this layer
     * only relays the flag.
     */
    override fun openAssetMoveCopyPage(assetItem: AssetItem?, tabSource: String, isCopy: Boolean, dirId: String?) {
        delegate.openAssetMoveCopyPage(assetItem, tabSource, isCopy, dirId)
    }

    /**
     * A null assetItem is forwarded as is, leaving its handling to the implementation.
     */
    override fun openAssetTagPage(assetItem: AssetItem?) {
        delegate.openAssetTagPage(assetItem)
    }
}
