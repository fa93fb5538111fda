package com.alrivik.startup.impl

import android.graphics.BitmapFactory
import android.os.Bundle
import appcontext.AppContextHolder
import com.alrivik.brivanix.alinnkit.image.WipeWriteJsApi
import com.alrivik.brivanix.cache.CacheEntry2
import com.alrivik.brivanix.cache.CacheManager
import com.alrivik.brivanix.cache.ImageCache
import com.alrivik.brivanix.cache.ImageCacheManager
import com.bririlin.kmp.base.kmp_base.ErrorHandler
import com.bririlin.kmp.base.kmp_base.MviEvent
import com.bririlin.scank.feature.asset.model.AssetDocItem
import com.bririlin.scank.feature.asset.model.AssetItem
import com.bririlin.scank.feature.lanvovio.ItemId
import com.bririlin.scank.feature.lanvovio.LanvoVioState
import com.bririlin.scank.feature.lanvovio.helper.EditType
import com.bririlin.scank.feature.lanvovio.helper.ILanvoVioHelper
import com.alrivik.feature.clouddrive.saveto.SaveToManager
import com.alrivik.feature.clouddrive.tornevo.model.SendFileToPCModel
import com.alrivik.feature.relay.SendToPcHelper
import com.alrivik.feature.study.edit.pdfexport.PdfExportParams
import com.alrivik.feature.study.main.camera.CameraConfig
import com.alrivik.feature.study.main.member.MemberUtils
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.thread.ThreadManager
import com.uc.base.jssdk.JSApiResult
import jsapi.JsApiCallback
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import message.MessageBus
import kotlin.coroutines.resume

/**
 * The host side of the scan asset detail page. Where the host has no page for an action, the
 * method answers as a user who cancelled it would (null, false or an empty map).
 */
class LanvoVioHelperImpl : ILanvoVioHelper {

    /**
     * Puts the image file into the host's shared image cache, as the host's own pages do before
     * handing images on, and returns its cache id there. An id the cache holds already stays as it is.
     */
    override fun convertCacheId(imagePath: String): String {
        if (CacheManager.getInstance().cache.get<CacheEntry2>(imagePath) != null) {
            return imagePath
        }
        val entry = ImageCache.CacheEntry(CacheEntry2.DEFAULT_LIFETIME)
        entry.filePath = imagePath
        return ImageCacheManager.getInstance().cache.put(entry)
    }

    // The host's crop windows (PaperCropController) give back crop points for the pages of their
    // own edit session, no cropped file for a path: answered as a cancelled crop.
    override suspend fun openCropPage(imagePath: String): String? = null

    // The host has no ID-photo page that takes an asset: nothing is opened, as if cancelled.
    override fun toSelfieAssetPage(params: Map<String, Any?>) {}

    /**
     * A member needs no dialog. Otherwise the host's member panel is shown, and once it has closed
     * the answer is the member state the host reads then (unpaid unless the rights say otherwise).
     */
    override suspend fun tryOpenPurchaseDialog(): Boolean {
        if (MemberUtils.isMember()) {
            return true
        }
        return suspendCancellableCoroutine { continuation ->
            ThreadManager.post(ThreadManager.THREAD_UI) {
                MemberUtils.requestMember(AppContextHolder.getContext(), PAY_ENTRY, PAY_SOURCE) { isMember ->
                    if (continuation.isActive) {
                        continuation.resume(isMember == true)
                    }
                }
            }
        }
    }

    // The host has no document OCR page for a list of images: answered as cancelled.
    override suspend fun openExtractDocOcr(
        imageList: List<ErrorHandler<String, String>>,
        curIndex: Int
    ): Boolean = false

    /**
     * Opens the host's PDF export preview with the images' cache ids (the first of each pair), in
     * list order. The page is keyed by the asset's fid, or its local fid before it is uploaded;
     * savePdfAsset asks the preview to keep the PDF it makes.
     */
    override fun openPdfPreviewPage(
        cacheIdList: List<ErrorHandler<String, String>>,
        fid: String?,
        localFid: String?,
        fileName: String?,
        savePdfAsset: Boolean
    ) {
        val params = PdfExportParams(fid ?: localFid ?: PDF_PAGE_ID)
            .addImagePaths(cacheIdList.map { it.first })
            .setAutoSave(savePdfAsset)
        if (fileName != null) {
            params.setFileName(fileName)
        }
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PDF_EXPORT_PREVIEW, 0, 0, params)
    }

    // The host's cloud print (CloudPrintManagerFactory) has no manager or page in the tree:
    // answered as cancelled.
    override suspend fun jumpCloudPrintPage(imagePath: String?, imageUrl: String?): Boolean = false

    // The host's share-export windows open only for an ExportConfig of their own edit session;
    // none takes asset image maps: nothing is opened, as if cancelled.
    override fun openExportPage(
        imageItemList: List<Map<String, Any>>,
        assetItem: AssetItem?,
        showOrigin: Boolean
    ) {}

    // The host's paint window (MSG_OPEN_PAINT_WINDOW) hands no image back: answered as a
    // cancelled paint.
    override suspend fun openPaintPage(imagePath: String): String? = null

    // The host's sign page (SignEditPresenter) works on its own edit session and hands no images
    // back: no item changed, as if cancelled.
    override suspend fun openSignSealPage(state: LanvoVioState): Map<ItemId, String> = emptyMap()

    // The host's watermark pages work on their own edit session and hand no images back: no item
    // changed, as if cancelled.
    override suspend fun openAddWaterMarkPage(state: LanvoVioState): Map<ItemId, String> = emptyMap()

    /**
     * With the host's incognito (traceless online) mode off there is nothing to confirm. With it on,
     * the host has no confirm dialog, so the answer is that of a user who cancelled it.
     */
    override suspend fun incognitoModeConfirm(): Boolean = !CameraConfig.isWuhenOnlineEnabled()

    // The host has no page to add pictures to an asset: nothing is opened, as if cancelled.
    override fun addAssetExtraPic(assetItem: AssetItem?, imageSize: Int, maxOrder: Int, folderType: Int) {}

    /**
     * Sends the asset, a file that is in the cloud drive already, to the PC through the host's
     * relay window. The params name it as the page's other maps do ("fid", "fileName"); without a
     * fid, or with relay off, nothing is sent.
     */
    override fun sendToPc(params: Map<String, Any?>) {
        val fid = params[KEY_FID] as? String
        if (fid.isNullOrEmpty() || !SendToPcHelper.isRelayEnabled) {
            return
        }
        val model = SendFileToPCModel.createCloud(
            fid, null, params[KEY_FILE_NAME] as? String, 0L, 0, 0L, null, null
        )
        SendToPcHelper.sendFilesToPc(listOf(model), false, SEND_ENTRY)
    }

    /**
     * Hands the page's params to the host's cloud drive save, which asks for a login first and
     * shows its own toast on success or failure.
     */
    override fun sendToNetDisk(params: Map<String, Any>) {
        val bundle = Bundle()
        for ((key, value) in params) {
            bundle.putString(key, value.toString())
        }
        SaveToManager.saveToCloud(bundle, true, null)
    }

    // The host has no office export for asset documents: nothing is exported, as if cancelled.
    override fun officeExport(assetItem: AssetItem?, assetDocItem: AssetDocItem?) {}

    // The host has no image edit page that hands a result back: answered as a cancelled edit.
    override suspend fun openImageEdit(
        imagePath: String,
        editType: EditType,
        imageUrl: String?,
        imageCacheId: String?,
        source: String?
    ): String? = null

    /**
     * Runs the host's wipe-write engine (WipeWriteJsApi) over the whole image and answers
     * (code, url, cache id) of the result, code "0" on success. imagePath is the image's cache id
     * (or a file path); the area is the image's full bounds, read from its local file. Without a
     * local file the area is unknown and the request fails without running. showOrigin only
     * chose which image the page passes in.
     */
    override suspend fun directRequestWipe(
        imagePath: String?,
        imageUrl: String?,
        showOrigin: Boolean
    ): MviEvent<String, String, String> {
        val poly = wholeImagePoly(imagePath) ?: return MviEvent(WIPE_ERROR, "", "")
        val params = JSONObject()
        params.put("cache_id", imagePath ?: "")
        if (!imageUrl.isNullOrEmpty()) {
            params.put("origin_url", imageUrl)
        }
        params.put("document_poly", poly)
        return suspendCancellableCoroutine { continuation ->
            val callback = JsApiCallback { result ->
                if (continuation.isActive) {
                    continuation.resume(parseWipeResult(result))
                }
            }
            ThreadManager.post(ThreadManager.THREAD_UI) {
                WipeWriteJsApi().execute(WIPE_METHOD, params, 0, null, callback)
            }
        }
    }

    /** The corners of the whole image, clockwise from the top left, as "x,y" eight times. */
    private fun wholeImagePoly(imagePath: String?): String? {
        if (imagePath.isNullOrEmpty()) {
            return null
        }
        val filePath = CacheManager.getInstance().cache.get<CacheEntry2>(imagePath)?.filePath ?: imagePath
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        val width = options.outWidth
        val height = options.outHeight
        if (width <= 0 || height <= 0) {
            return null
        }
        return "0,0,$width,0,$width,$height,0,$height"
    }

    /** Reads the engine's answer: {"code":0,"data":[{"image_url":..,"dst_cache_id":..}]}. */
    private fun parseWipeResult(result: JSApiResult): MviEvent<String, String, String> {
        return try {
            val json = JSONObject(result.result ?: "")
            val item = json.optJSONArray("data")?.optJSONObject(0)
            MviEvent(
                json.optInt("code", -1).toString(),
                item?.optString("image_url", "") ?: "",
                item?.optString("dst_cache_id", "") ?: ""
            )
        } catch (e: Exception) {
            MviEvent(WIPE_ERROR, "", "")
        }
    }

    // The host has no wipe conflict tips dialog: answered as cancelled.
    override suspend fun showWipeConflictTipsDialog(): Boolean = false

    // The host's page management window (MSG_OPEN_PIC_MANAGEMENT_WINDOW) works on an edit session's
    // pages and hands no asset order back: nothing is opened, as if cancelled.
    override fun openPageManagePage(imageList: List<ErrorHandler<String, String>>, assetItem: AssetItem?) {}

    // The host has no question regroup page that takes asset images: nothing is opened, as if cancelled.
    override fun openTopicRegroupPage(imageList: List<ErrorHandler<String, String>>, curIndex: Int, assetItem: AssetItem?) {}

    // The host has no folder picker that moves or copies an asset: nothing is opened, as if cancelled.
    override fun openAssetMoveCopyPage(assetItem: AssetItem?, tabSource: String, isCopy: Boolean, dirId: String?) {}

    // The host has no tag page for an asset: nothing is opened, as if cancelled.
    override fun openAssetTagPage(assetItem: AssetItem?) {}

    private companion object {
        const val PAY_ENTRY = "scan_asset_detail"
        const val PAY_SOURCE = "lanvovio"
        const val WIPE_ERROR = "-1"
        const val WIPE_METHOD = "ar.wipewrite"
        const val PDF_PAGE_ID = "scan_asset_detail"
        const val SEND_ENTRY = "scan_asset_detail"
        const val KEY_FID = "fid"
        const val KEY_FILE_NAME = "fileName"
    }
}
