/*
 * Gathers the actions behind a photo viewer's toolbar: opening links, saving an image to the
 * device or cloud drive, sending it to the AI edit panel or search bar, and opening the publish
 * page. Each action reads the current ImageSource and the "originData" extra from a
 * CommonPhotoViewer, picks a URL by a fallback order for each source type, and hands off to a
 * router or helper. Most actions then record a click statistic. Every method first asks
 * InstrumentAPI whether its id is supported; if so, it forwards its arguments to surgeonFlag and
 * returns without running its own body. The object holds no state apart from that field.
 */
package com.alrivik.feature.quamera.photoviewer.h5

import app.mellazo.ui.MellaZoHelper
import android.view.View
import appcontext.AppContextHolder
import cms.CmsConfig
import com.alibaba.fastjson.JSON
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bumptech.glide.Glide
import com.bririlin.skbase.constant.ZaoDianHost
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.quamera.bean.MellaZoJumpData
import com.alrivik.feature.quamera.dialog.MellaZoPanelNavigateManger
import com.alrivik.feature.quamera.tools.DownloadAndCopyUtils
import com.alrivik.feature.clouddrive.saveto.SaveToManager
import com.alrivik.ui.toast.ToastManager
import host.HostHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.request.DeeplinkRouter
import stat.ClickEventLogger
import stat.PhotoPreviewStat
import app.aistudio.template.TemplateDetailPresenter
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import java.io.File
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

object CommonPhotoViewerTools {
    /**
     * Target of the forwarding step at the top of every method. Each method passes its own string
     * id, and the argument array holds that method's parameters, preceded by this everywhere
     * except openUrl.
     */
    private var surgeonFlag: ISurgeon? = null
    @JvmStatic
    fun openUrl(url : String?, view: View?) {
        if (InstrumentAPI.support(surgeonFlag, "13")) {
            surgeonFlag?.`surgeon$dispatch`("13", arrayOf<Any?>(url, view))
            return
        }
        (DeeplinkRouter.getInstance() as DeeplinkRouter).handle(url)
    }



    /**
     * 执行打开ai面板
     */
    private fun openMellaZoPanel(viewer: CommonPhotoViewer, photoData: ImageSource?) {
        if (InstrumentAPI.support(surgeonFlag, "4")) {
            surgeonFlag?.`surgeon$dispatch`("4", arrayOf<Any?>(this, viewer, photoData))
            return
        }
        // The host decides the route: only ZAO_DIAN_QWEN gets the full panel with a filled
        // MellaZoJumpData, and any other host, or no host, goes to MellaZoHelper. The comparison
        // is by identity, so a null host config falls to the else branch.
        val hostConfig = HostHolder.instance.getHost()?.getZaoDianHost()
        if (hostConfig === ZaoDianHost.ZAO_DIAN_QWEN) {
            val jumpData = MellaZoJumpData()
            jumpData.genType = "0"
            jumpData.entry = "preview_detail"
            val statInfo = jumpData.getStat_info()
            statInfo.put("enter_from", "preview_detail")
            // Width and height default to 0 when the image model is missing; for ImageSource.Url
            // and H5Image, file_url and the size fields stay unset.
            if (photoData is ImageSource.NativeImage) {
                jumpData.file_url = getPreviewUrl(photoData)
                jumpData.image_width = photoData.image?.width ?: 0
                jumpData.image_height = photoData.image?.height ?: 0
            } else if (photoData is ImageSource.AsImage) {
                jumpData.file_url = getAsImageUrl(photoData)
                jumpData.image_width = photoData.images?.width ?: 0
                jumpData.image_height = photoData.images?.height ?: 0
            }
            // Size, style and model are copied only when the viewer's originData extra is a
            // PhotoViewJsData; otherwise the panel opens with just the image fields.
            val data = viewer.getExtras()["originData"]
            if (data != null && data is PhotoViewJsData) {
                jumpData.size = data.sizeId
                jumpData.features = data.styleId
                jumpData.setRootModel(data.root_model)
                jumpData.model_name = data.model_name
            }
            MellaZoPanelNavigateManger.navigate(MellaZoPanelNavigateManger.MellaZoPanelMode.FULL_MODE, jumpData)
        } else {
            if (photoData is ImageSource.NativeImage) {
                MellaZoHelper.openCreateSearchBar(getPreviewUrl(photoData))
            } else if (photoData is ImageSource.AsImage) {
                // A CMS switch, default true, picks between two sources. When on, it uses the
                // preview-first URL, with an empty-string query when none is set. When off, it
                // uses the raw originUrl and a query that may be null.
                val useCache: Boolean =
                    if (InstrumentAPI.support(surgeonFlag, "9")) {
                        surgeonFlag?.`surgeon$dispatch`("9", arrayOf<Any?>(this)) as Boolean
                    } else {
                        CmsConfig.getBoolean(
                            "cms_as_idea_cache_enter_editor_opt",
                            true
                        )
                    }
                if (useCache) {
                    MellaZoHelper.openEditorWithQuery(
                        getAsImageUrl(photoData),
                        false,
                        photoData.images?.query ?: "",
                        "ai_pic_album",
                        true
                    )
                } else {
                    MellaZoHelper.openEditorWithQuery(
                        photoData.images?.originUrl,
                        false,
                        photoData.images?.query,
                        "ai_pic_album",
                        true
                    )
                }
            }
        }
    }


    /**
     * Downloads url through Glide into a new .jpg with a random name under filesDir/saved_images
     * and returns its absolute path, or null. With the defaults, attempts 0 and 1 that throw each
     * wait 10 ms before retrying, and a failure on attempt 2 returns null.
     */
    private suspend fun downloadImage(url: String?, maxRetries: Int = 3, delayMillis: Long = 10): String? {
        if (InstrumentAPI.support(surgeonFlag, "5")) {
            // The patched implementation receives the continuation and may suspend
            return suspendCoroutineUninterceptedOrReturn { continuation ->
                surgeonFlag?.`surgeon$dispatch`("5", arrayOf<Any?>(this, url, maxRetries, delayMillis, continuation))
            }
        }
        // Glide's submit().get() blocks the calling thread, so the whole download runs on the IO
        // dispatcher and callers on Main only suspend.
        return withContext(Dispatchers.IO) {
            // A null URL returns null before any attempt is made.
            url ?: return@withContext null
            repeat(maxRetries) { attempt ->
                try {
                    val bitmap = Glide.with(AppContextHolder.getContext())
                        .asFile()
                        .load(url)
                        .submit()
                        .get()
                    // UUID names keep files from different calls apart; copyTo creates the
                    // saved_images directory if needed, and overwrite covers an existing file.
                    val file = File(AppContextHolder.getContext().filesDir, "saved_images/${UUID.randomUUID()}.jpg")
                    bitmap.copyTo(file, overwrite = true)
                    return@withContext file.absolutePath
                } catch (e: Exception) {
                    // On the last attempt, give up with null instead of delaying.
                    if (attempt == maxRetries - 1) return@withContext null
                    delay(delayMillis)
                }
            }
            // Reached only when maxRetries is zero or negative, because otherwise every attempt
            // returns from inside the loop.
            null
        }
    }

    private fun getAsImageUrl(asImage: ImageSource.AsImage?): String? {
        if (InstrumentAPI.support(surgeonFlag, "10")) {
            return surgeonFlag?.`surgeon$dispatch`("10", arrayOf<Any?>(this, asImage)) as String?
        }
        // Prefers previewUrl; a null or empty one falls back to originUrl, which is returned as
        // is, even if null or empty.
        val previewUrl = asImage?.images?.previewUrl
        if (!previewUrl.isNullOrEmpty()) {
            return previewUrl
        }
        return asImage?.images?.originUrl
    }

    private fun getPreviewUrl(nativeImage: ImageSource.NativeImage?): String? {
        if (InstrumentAPI.support(surgeonFlag, "8")) {
            return surgeonFlag?.`surgeon$dispatch`("8", arrayOf<Any?>(this, nativeImage)) as String?
        }
        // Fallback order is preview_url, cdnUrl, ai_image_url, then url, and the first non-empty
        // one wins: an empty preview_url with a set cdnUrl yields cdnUrl. The final url is
        // returned without an emptiness check.
        val preview_url = nativeImage?.image?.preview_url
        if (!preview_url.isNullOrEmpty()) {
            return preview_url
        }
        val cdnUrl = nativeImage?.image?.cdnUrl
        if (!cdnUrl.isNullOrEmpty()) {
            return cdnUrl
        }
        val ai_image_url = nativeImage?.image?.ai_image_url
        if (!ai_image_url.isNullOrEmpty()) {
            return ai_image_url
        }
        return nativeImage?.image?.url
    }




    private fun isFromChat(data: PhotoViewJsData?): Boolean {
        if (InstrumentAPI.support(surgeonFlag, "12")) {
            return surgeonFlag?.`surgeon$dispatch`("12", arrayOf<Any?>(this, data)) as Boolean
        }
        // A null data gives false, since null never equals "chat".
        return data?.fpFrom == "chat"
    }

    fun saveImage(viewer: CommonPhotoViewer) {
        if (InstrumentAPI.support(surgeonFlag, "2")) {
            surgeonFlag?.`surgeon$dispatch`("2", arrayOf<Any?>(this, viewer))
            return
        }
        // runCatching discards any exception from URL lookup, download or stats, so a failure just
        // ends the action silently.
        runCatching {

            val photoData = viewer.getCurrentData()
            // Download URL per source type: NativeImage tries downloadUrl, cdnUrl, then url;
            // H5Image tries downloadUrl, then url; AsImage tries originUrl, then imageUrl. Only
            // null is skipped, so an empty string is kept. A missing current item gives null.
            val url = when (photoData) {
                is ImageSource.Url -> photoData.url
                is ImageSource.NativeImage -> photoData.image?.downloadUrl ?: (photoData.image?.cdnUrl ?: photoData.image?.url)
                is ImageSource.H5Image -> photoData.jsData?.downloadUrl ?: photoData.jsData?.url
                is ImageSource.AsImage -> photoData.images?.originUrl ?: photoData.images?.imageUrl
                null -> null
            }
            // With the CMS switch on (the default), the download happens only when a host with a
            // web bridge exists; with it off, DownloadAndCopyUtils handles it.
            if (CmsConfig.getBoolean(
                    "cms_as_photo_viewer_new_dl",
                    true
                )
            ) {
                val host = HostHolder.instance.getHost()
                if (host != null && host.getWebBridge() != null) {
                    TemplateDetailPresenter.downloadWithPermission(url, false)
                }
            } else {
                DownloadAndCopyUtils.saveImage(url)
            }
            val jsData = viewer.getExtras()["originData"]  as? PhotoViewJsData
            val index = viewer.getCurrentIndex()

            // AsImage saves go through trackClick; other types report to PhotoPreviewStat and,
            // when they come from chat, also to the chat logger.
            if (viewer.getCurrentData() is ImageSource.AsImage){
                trackClick("save",jsData)
            }else{
                PhotoPreviewStat.reportSaveClick(PhotoPreviewStat.buildImageParams(jsData, index))
                if (isFromChat(jsData)) {
                    ClickEventLogger.reportChatAction(jsData, "\u4fdd\u5b58")
                }
            }
        }
    }

    /**
     * 去编辑
     */
    fun gotoEdit(viewer: CommonPhotoViewer) {
        if (InstrumentAPI.support(surgeonFlag, "3")) {
            surgeonFlag?.`surgeon$dispatch`("3", arrayOf<Any?>(this, viewer))
            return
        }
        // Launched on Main so the helpers that open UI are called from the main thread;
        // downloadImage switches to IO on its own. The scope is not tied to the viewer.
        CoroutineScope(Dispatchers.Main).launch {
            kotlin.runCatching {
                val photoData = viewer.getCurrentData()
                if (photoData is ImageSource.Url) { // 纯图下载后再打开
                    // The search bar receives the local file path, which is null when every retry
                    // fails.
                    val imagePath = downloadImage(photoData.url)
                    MellaZoHelper.openCreateSearchBar(imagePath)
                } else if (photoData is ImageSource.NativeImage) {
                    openMellaZoPanel(viewer, photoData)
                } else if (photoData is ImageSource.H5Image) {
                    val imagePath = downloadImage(photoData.jsData?.url)
                    MellaZoHelper.openCreateSearchBar(imagePath)
                } else if (photoData is ImageSource.AsImage) {
                    openMellaZoPanel(viewer, photoData)
                }
                // Stats are reported after navigation for every source type, including AsImage. An
                // exception earlier in the block is swallowed by runCatching and skips them.
                val jsData = viewer.getExtras().get("originData") as? PhotoViewJsData
                val index = viewer.getCurrentIndex()
                PhotoPreviewStat.reportAiEditClick(PhotoPreviewStat.buildImageParams(jsData, index))
                if (isFromChat(jsData)) {
                    ClickEventLogger.reportChatAction(
                        jsData,
                        "\u7f16\u8f91"
                    )
                }
            }
        }
    }


    /**
     * 去发布
     */
    fun gotoPublish(viewer: CommonPhotoViewer) {
        if (InstrumentAPI.support(surgeonFlag, "1")) {
            surgeonFlag?.`surgeon$dispatch`("1", arrayOf<Any?>(this, viewer))
            return
        }
        kotlin.runCatching {
            val jsData =
                viewer.getExtras().get("originData") as? PhotoViewJsData
            val editPic: Boolean
            // AsImage publishes a single image with its imageUrl, zero size and sourceType 1, and
            // marks the wrapper as an edit. Every other type copies template, reference and model
            // details from originData.
            val albumPublishData: AlbumPublishData = if (viewer.getCurrentData() is ImageSource.AsImage) {
                editPic = true
                AlbumPublishData().apply {
                    images = listOf(
                        AlbumPublishImageData().apply {
                            val asImage = viewer.getCurrentData() as ImageSource.AsImage
                            url = asImage.images?.imageUrl
                            height = 0f
                            width = 0f
                            sourceType = 1
                        }
                    )
                }


            } else {
                editPic = false
                AlbumPublishData().apply {
                    sourceTemplateId = jsData?.sourceTemplateId
                    sourceTemplateName = jsData?.sourceTemplateName
                    sourceRecordId = jsData?.sourceRecordId

                    // Only the exact string "1" counts as having reference images.
                    hasRefImages = jsData?.hasReferPic == "1"
                    referImages = jsData?.let {
                        it.referImages?.map { url ->
                            ReferImage().apply {
                                cdnUrl = url
                            }
                        }
                    }
                    scene = jsData?.scene
                    size = jsData?.size
                    root_model = jsData?.root_model
                    model_name = jsData?.model_name
                    prompt = jsData?.prompt
                    // Maps the whole imageList, then keeps only the entry at the current index:
                    // index 2 of five images gives a one-item list. An out-of-range index leaves
                    // the list empty, and a null imageList or jsData leaves images null.
                    images = jsData?.imageList?.map {
                        AlbumPublishImageData().apply {
                            url = it.url
                            height = it.height
                            width = it.width
                            resourceId = it.materialId
                            sourceType = 0
                            agentId = it.agentId
                        }
                    }?.filterIndexed { index, _ ->
                        index == viewer.getCurrentIndex()
                    }
                }

            }
            val albumPublishWrapper = AlbumPublishWrapper().apply {
                enterFrom = "ai_pic_result"
                data = albumPublishData
                isEditPic = editPic
                // Same test as isFromChat but done inline, so it is not forwarded through
                // surgeonFlag.
                isFromChat = jsData?.fpFrom == "chat"
            }

            // Navigation is queued on Main rather than run inline, so the click stats below may be
            // reported before the router handles the URL.
            CoroutineScope(Dispatchers.Main).launch {
                // The wrapper is serialized with fastjson and URL-encoded twice before going into
                // qk_params.
                val url = "http://www.deeplink.example?qk_module=publish&" +
                        "qk_biz=ai_studio&" +
                        "qk_params=${URLEncoder.encode(URLEncoder.encode(JSON.toJSONString(albumPublishWrapper)))}"
                (DeeplinkRouter.getInstance() as DeeplinkRouter).handle(url)
            }
            if (viewer.getCurrentData() is ImageSource.AsImage){
                trackClick("publish",jsData)
            }else {
                PhotoPreviewStat.reportPublishClick(
                    PhotoPreviewStat.buildImageParams(
                        jsData,
                        viewer.getCurrentIndex()
                    )
                )
                if (isFromChat(jsData)) {
                    ClickEventLogger.reportChatAction(
                        jsData,
                        "\u53d1\u5e03"
                    )
                }
            }
        }
    }


    /**
     * Starts a cloud drive save of url named after style plus a 14-digit local timestamp in
     * yyyyMMddHHmmss form, so style "anime" becomes "anime_" followed by the digits. It then shows
     * a clickable toast whose action is CloudDriveLinkClickListener.
     */
    fun saveToDrive(url: String, style: String, page: String?) {
        if (InstrumentAPI.support(surgeonFlag, "7")) {
            surgeonFlag?.`surgeon$dispatch`("7", arrayOf<Any?>(this, url, style, page))
            return
        }
        // Any exception from building the params onward is dropped, and in that case no toast
        // appears.
        try {
            val saveToParam = SaveToManager.createParams(
                "save_to",
                url,
                "",
                "",
                null,
                "picturetransfer",
                "${style}_${SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(
                    Date()
                )}",
                "",
                false,
                "",
                false,
                1,
                "",
                true,
                374,
                "0",
                false,
                "",
                page
            )
            // The toast follows the startSave call directly rather than waiting for the save to
            // finish.
            SaveToManager.startSave(
                saveToParam,
                true,
                null
            )
            val clickListener = CloudDriveLinkClickListener()
            ToastManager.getInstance().showClickableToast(
                "\u6b63\u5728\u4fdd\u5b58\uff0c\u8bf7\u7a0d\u5019",
                "\u67e5\u770b",
                1,
                clickListener
            )
        } catch (e: java.lang.Exception) {

        }
    }
    /**
     * Sends a basic StatEvent on Page_preview_detail whose event name is built from control:
     * "save" gives preview_save_click.
     */
    fun trackClick(control: String,jsData: PhotoViewJsData?) {
        if (InstrumentAPI.support(surgeonFlag, "11")) {
            surgeonFlag?.`surgeon$dispatch`("11", arrayOf<Any?>(this, control, jsData))
            return
        }
        val statEvent = StatEvent.ofBasic(
            "Page_preview_detail",
            "preview_" + control + "_click",
            StrUtil.concat3("preview", control + "_btn", "click")
        )
        // LinkedHashMap keeps insertion order. The jsData statInfo is added last, so its own ev_ct
        // or enter_from keys replace the defaults, and a null jsData or statInfo adds nothing.
        val map: MutableMap<String, String> = LinkedHashMap()
        map["ev_ct"] = "ai_mobile_pic"
        map["enter_from"] = "retouch_draft"
        val statInfo = jsData?.statInfo
        map.putAll(statInfo ?: LinkedHashMap())
        StatAgent.onEvent(statEvent, map)
    }
}
