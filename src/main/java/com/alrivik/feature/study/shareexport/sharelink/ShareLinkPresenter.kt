/*
 * Runs the share-link window for one exported document held in a ShareStatus, and routes each
 * click from the view to a platform link card, shared text, the clipboard, another app, the
 * gallery or a print page. A platform click sends a CloudApi request carrying the file's fid,
 * limitDay and optional picture list. The result comes back through onLinkCreated, which moves to
 * a background thread for prepareAndShare and then posts to the UI thread for shareLinkToPlatform
 * or buildShareText. While the link is still empty but a linkFuture exists, the work is attached
 * as a listener on that future. One CameraLoadingView is shown through showLoadingDelayed and
 * hidden through cancelLoading or by the timed hideLoadingRunnable.
 */
package com.alrivik.feature.study.shareexport.sharelink

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.widget.FrameLayout
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.efs.tracing.TraceSpan
import com.bririlin.browser.R
import com.bririlin.kmp.base.utils.ValueCallback2
import com.alrivik.config.FreePathConfig
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.account.CameraAccountManager
import com.alrivik.feature.share.snapshot.ShareSnapshot
import com.alrivik.feature.study.edit.CyleRioHelper
import com.alrivik.feature.study.edit.export.PrintWebLauncher
import com.alrivik.feature.study.edit.view.CameraLoadingView
import com.alrivik.feature.study.result.ResultLifecycleOwner
import com.alrivik.feature.study.shareexport.AbsShareExportHandler.ShareStatus
import com.alrivik.feature.study.shareexport.CameraJsapiShareExportHandler
import com.alrivik.feature.study.shareexport.model.ShareLinkResponseData
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.alrivik.brivanix.cache.CacheEntry2
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.thread.ThreadManager
import com.ucweb.share.inter.SharePlatform
import com.ucweb.share.inter.ShareSourceType
import com.uc.util.BitmapUtil
import com.ui.edittext.ContextMenuItem
import app.share3.ShareHelper
import shareactions.ShareLinkActions
import sharedispatch.ShareDispatcher
import app.share6.ShareParams
import app.files.FileUtils2
import app.io.IoUtils
import app.cloud.request.CloudApi
import app.pdf.PdfImageUtils
import cms.CmsConfig
import executor.ExecutorHolder
import appcontext.AppContextHolder
import logging.Logger2
import message.MessageBus
import sourcetype.SourceTypeMapper
import webcache.WebImageCompressor
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.UUID

/**
 * Construction registers this object with the view as both presenter and callback, so the view
 * must be able to take them at that point. windowManager may be null; exits then go to
 * windowCallback instead.
 */
class ShareLinkPresenter(
    private val view: ShareLinkView,
    private val windowManager: WindowManager2?,
    private val fileInfo: ShareStatus
) : ShareLinkActions, WindowCallbacks, ShareLinkWindow.Callback {
    private val lifecycleOwner = ResultLifecycleOwner()
    /**
     * A single loading view is reused. showLoading adds it to the window layer only while it has
     * no parent, and removeLoadingView detaches it again, so repeated shows never stack copies.
     */
    private val loadingView: CameraLoadingView = CameraLoadingView(AppContextHolder.getContext())
    /**
     * Opens the print page from image paths; used by uploadImagesToLink and onCreateClick.
     */
    private val linkCreator = PrintWebLauncher()
    /**
     * Kept as one instance so ThreadManager.removeRunnable can cancel the pending timeout. A new
     * lambda on each call could not be found and removed.
     */
    private val hideLoadingRunnable= Runnable {
        cancelLoadingTask(this)
    }
    /**
     * Days the link stays valid, sent as limitDay in each link request. It starts at 30, becomes
     * -1 when a tag matches a configured label, and is replaced by onLimitDaySelected.
     */
    private var limitDay = 30
    /**
     * Exit target used only when windowManager is null.
     */
    private var windowCallback: ValueCallback2<Boolean>? = null
    /**
     * Read once in init. It supplies the labels that set limitDay and the text templates for
     * buildShareText; when it or a template is missing or empty, a string resource is used
     * instead.
     */
    private var shareLinkConfig: ShareLinkConfig? = null

    /**
     * The JvmStatic helpers take the presenter as a parameter and reach its private fields. They
     * carry the share flow between the UI thread, background threads and future listeners.
     */
    companion object {
        /**
         * Appends login_status, "1" when logged in and "0" otherwise, to the configured deep link
         * or to the built-in default. MessageBus then loads the result as a web window. Called
         * from onDestroy.
         */
        fun openShareLinkPage() {
            val url = CmsConfig.getString(
                "cms_reflow_activity_jump_deeplink",
                "https://share.example/blm/share-pull-nu-1100/index?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7Cqk_enable_gesture%3Atrue%7COPT%3ATOOLBAR_STYLE%400%7COPT%3Aqk_long_clk%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3AW_ENTER_ANI%401%7COPT%3ANIGHT_MODE%400%7COPT%3ANIGHT_MODE_MASK%401%7COPT%3AHANDLE_BACK_EVENT%401&webCompass=true&uc_param_str=vesvutkpfrcgprospc"
            ) + "&login_status=" + (if (!AccountManager.getInstance().isLogin()) "0" else "1")
            val params = WebWindowParams()
            params.url = url
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params)
        }

        @JvmStatic
        fun handleShareOption(shareType: Int, text: String?, obj: ShareLinkPresenter) {
            if (shareType == 5) {
                val builder = ShareParams.Builder()
                builder.setSourceType(ShareSourceType.LONG_TEXT)
                builder.setDescription(text)
                builder.setPlatform(SharePlatform.SHARE_MORE)
                val params = builder.build()
                ShareDispatcher.share(AppContextHolder.getContext() as Activity, params, SharePlatform.SHARE_MORE)
            } else {
                if (text != null) {
                    ((AppContextHolder.getApplication().getSystemService("clipboard") as ClipboardManager).setPrimaryClip(ClipData.newPlainText("text", text)))
                }
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ShareLinkWindowPresenter_c4da979d), 0)
            }
            // buildShareText posts its call here on the UI thread, so the exit animation starts on
            // that thread.
            obj.exitWindow()
        }

        @JvmStatic
        fun uploadImagesToLink(shareLinkPresenter: ShareLinkPresenter, cacheEntrys: List<CacheEntry2.CacheEntry>) {
            shareLinkPresenter.cancelLoading()
            val arrayList = ArrayList<String>(cacheEntrys.size)
            for (cacheEntry in cacheEntrys) {
                arrayList.add(cacheEntry.path)
            }
            val str: String? = shareLinkPresenter.fileInfo.printName
            shareLinkPresenter.linkCreator.openPrintPage(
                str, arrayList,
                CyleRioHelper.getCachePaths(arrayList), null
            )
        }

        @JvmStatic
        fun cancelLoadingTask(shareLinkPresenter: ShareLinkPresenter) {
            shareLinkPresenter.cancelLoading()
        }

        @JvmStatic
        fun prepareAndShare(traceSpan: TraceSpan?, shareStatus: ShareStatus, shareLinkPresenter: ShareLinkPresenter, shareType: Int) {
            traceSpan?.let {
                AccountExitAction.feedBackHolder.record(it, shareStatus.link, true)
            }
            var fileName = shareStatus.fileName
            when (shareStatus.docType) {
                "pdf" -> fileName += ".pdf"
                "word" -> fileName += ".docx"
                "excel" -> fileName += ".xlsx"
                "image" -> fileName += ".jpg"
            }
            // Bitmap decoding, compression and snapshot file writes all happen here off the UI
            // thread. Only the final dispatch is posted back.
            if (shareType != 3 && shareType != 4 && shareType != 5) {
                var createSnapshot: String? = null
                when (shareStatus.docType) {
                    "pdf" -> {
                        createSnapshot = shareLinkPresenter.createSnapshot(
                            BitmapFactory.decodeResource(AppContextHolder.getResources(), R.drawable.wx_pdf),
                            true
                        )
                    }
                    "word" -> {
                        createSnapshot = shareLinkPresenter.createSnapshot(
                            BitmapFactory.decodeResource(AppContextHolder.getResources(), R.drawable.wx_word),
                            true
                        )
                    }
                    "excel" -> {
                        createSnapshot = shareLinkPresenter.createSnapshot(
                            BitmapFactory.decodeResource(AppContextHolder.getResources(), R.drawable.wx_excel),
                            true
                        )
                    }
                    "image" -> {
                        // Images use their own path, compressed through WebImageCompressor with a
                        // 120 * 1024 size argument. If compression returns null the original path
                        // stays; with no path at all, the app icon snapshot is used.
                        createSnapshot = shareStatus.imagePath
                        if (TextUtils.isEmpty(createSnapshot)) {
                            createSnapshot = ShareHelper.getAppIconSnapshot()
                        } else if (createSnapshot != null) {
                            val compress = WebImageCompressor.compress(createSnapshot, 120 * 1024L, 0.7f, 0.7f, 0, 2000, false)
                            if (compress != null) {
                                createSnapshot = compress.path
                            }
                        }
                    }
                }
                // Copied into vals so the posted lambda captures fixed values instead of the
                // mutable vars.
                val fileName2 = fileName
                val finalImagePath = createSnapshot
                ThreadManager.runOnUiThread {
                    shareLinkToPlatform(
                        shareStatus = shareStatus,
                        fileName = fileName2,
                        imagePath = finalImagePath,
                        shareType = shareType,
                        shareLinkPresenter = shareLinkPresenter
                    )
                }
            } else {
                // Wraps buildShareText in a runnable so the same work can run now or after the
                // link resolves.
                val runnable = Runnable { buildShareText(shareStatus, shareLinkPresenter, fileName, shareType) }
                val presenterFileInfo = shareLinkPresenter.fileInfo
                // While the link is still pending, loading shows for up to 20 seconds and the
                // future's listener finishes the text. The early return keeps the text from being
                // built with an empty link.
                if (TextUtils.isEmpty(presenterFileInfo.link) && presenterFileInfo.linkFuture != null) {
                    shareLinkPresenter.showLoadingDelayed(
                        ResourceUtil.getString(R.string.ShareLinkWindowPresenter_f531b13f),
                        20000L
                    )
                    presenterFileInfo.linkFuture.addListener(
                        { awaitLinkThenRun(shareLinkPresenter, runnable) },
                        ExecutorHolder.get()
                    )
                    return
                }
                runnable.run()
            }
        }

        @JvmStatic
        fun awaitLinkThenRun(presenter: ShareLinkPresenter, runnable: Runnable) {
            kotlin.runCatching { presenter.fileInfo.link = presenter.fileInfo.linkFuture.get() }
            presenter.cancelLoading()
            runnable.run()
        }

        @JvmStatic
        fun buildShareText(fileInfo: ShareStatus, presenter: ShareLinkPresenter, fileName: String?, shareType: Int) {
            val link = fileInfo.link
            val text: String?
            if (TextUtils.isEmpty(fileInfo.mPassword)) {
                var shareText = presenter.shareLinkConfig?.mText
                shareText = if (TextUtils.isEmpty(shareText)) ResourceUtil.getString(R.string.ShareLinkWindowPresenter_2a88ddd4) else shareText?.replace("\\n", "\n")
                shareText = if (fileName != null) shareText?.replace("%filename", fileName) else null
                text = shareText?.replace("%link", link!!)
            } else {
                var encryptText = presenter.shareLinkConfig?.mEncryptText
                encryptText = if (TextUtils.isEmpty(encryptText)) ResourceUtil.getString(R.string.ShareLinkWindowPresenter_8b59c792) else encryptText?.replace("\\n", "\n")
                encryptText = if (fileName != null) encryptText?.replace("%filename", fileName) else null
                encryptText = encryptText?.replace("%link", link!!)
                text = encryptText?.replace("%password", fileInfo.mPassword)
            }
            ThreadManager.runOnUiThread {
                handleShareOption(shareType, text, presenter)
            }
        }

        @JvmStatic
        fun splitTextForUpload(str: String?, presenter: ShareLinkPresenter) {
            val pdfPathToImages = PdfImageUtils.pdfPathToImages(str, { page: Int? -> logIntegerValue(page) }, false, false)
            ThreadManager.runOnUiThread { uploadImagesToLink(presenter, pdfPathToImages) }
        }

        @JvmStatic
        fun shareLinkToPlatform(shareStatus: ShareStatus, fileName:String?, imagePath:String?, shareType: Int, shareLinkPresenter: ShareLinkPresenter) {
            val link = shareStatus.link
            var size = ""
            if (shareStatus.fileSize > 0) {
                size = FileUtils2.formatBytes(shareStatus.fileSize)
            }
            val builder = ShareParams.Builder()
            builder.setUrl(link)
            builder.setTitle(fileName)
            builder.setDescription(size)
            builder.setImageUrl(imagePath)
            builder.setIconUrl(imagePath)
            builder.setSourceType(ShareSourceType.LINK)
            val shareParams: ShareParams = builder.build()
            val sharePlatform: SharePlatform? = when (shareType) {
                0 -> SharePlatform.WECHAT_FRIENDS
                1 -> SharePlatform.QQ
                2 -> SharePlatform.DING_TALK
                else -> null
            }
            val share = ShareDispatcher.share(AppContextHolder.getContext() as Activity, shareParams, sharePlatform)
            // The window exits whether or not share returned true.
            shareLinkPresenter.exitWindow()
            // Only after a successful share with the local panel feature on, ErrorHandler is
            // marked shown, and only if it is not yet shown and canShow allows it.
            if (share && WithLocalShareLinkPanel.isFunctionEnabled()) {
                val exporterErrorHandler = ErrorHandler.instance
                if (!exporterErrorHandler.isShown() && exporterErrorHandler.canShow()) {
                    exporterErrorHandler.setShown(true)
                }
            }
        }

        @JvmStatic
        fun showToastMessage() {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ShareLinkWindowPresenter_8a6778c8), 0)
        }

        @JvmStatic
        fun showLoading(presenter: ShareLinkPresenter, text: String?, timeout: Long) {
            Logger2.info(presenter.loadingView)
            if (presenter.loadingView.parent == null && presenter.view is AbsWindow) {
                (presenter.view as AbsWindow).layerContainer.addView(presenter.loadingView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            }
            presenter.loadingView.setLoadingText(text)
            presenter.loadingView.show()
            ThreadManager.removeRunnable(presenter.hideLoadingRunnable)
            if (timeout > 0) {
                ThreadManager.postDelayed(2, presenter.hideLoadingRunnable, timeout)
            }
        }

        @JvmStatic
        fun removeLoadingView(presenter: ShareLinkPresenter) {
            Logger2.info(presenter.loadingView)
            presenter.loadingView.dismiss()
            val parent = presenter.loadingView.parent
            parent?.let {
                val parentView = it as ViewGroup
                parentView.removeView(presenter.loadingView)
            }
        }

        // Matches temporary snapshots other than the one named snapshotName.
        @JvmStatic
        fun isOtherSnapshot(snapshotName: String, it: File): Boolean {
            val name = it.name
            return name.startsWith("TMPSNAPSHOT") && !name.equals(snapshotName, true)
        }

        @JvmStatic
        fun awaitLinkAndRun(presenter: ShareLinkPresenter, runnable: Runnable) {
            kotlin.runCatching { presenter.fileInfo.link = presenter.fileInfo.linkFuture.get() }
            runnable.run()
        }

        @JvmStatic
        fun logIntegerValue(value: Int?) {
        }

        @JvmStatic
        fun createShareLink(presenter: ShareLinkPresenter, shareType: Int) {
            val traceSpan = AccountExitAction.feedBackHolder.lookup(presenter.fileInfo.link)
            val isEncrypted = shareType == 4
            val callback = ValueCallback<ShareStatus> { shareInfo ->
                onLinkCreated(
                    presenter,
                    traceSpan,
                    shareType,
                    shareInfo
                )
            }

            val assetItem = presenter.fileInfo.assetItem?.value
            if (!TextUtils.isEmpty(assetItem?.fid)) {
                // Falls back to the last known account when none is current. A missing nickname or
                // avatar is sent as an empty string.
                val accountInfo = CameraAccountManager.getInstance().getAccountInfo()
                    ?: CameraAccountManager.getInstance().getLastAccountInfo()
                val nickName = accountInfo?.nickName ?: ""
                val avatar = accountInfo?.avatar ?: ""
                val jSONObject = JSONObject().apply {
                    put("nickName", nickName)
                    put("avatar", avatar)
                    put("source", SourceTypeMapper.map(presenter.fileInfo.source))
                }
                jSONObject["getShortUrl"] = true
                jSONObject["isEncrypt"] = isEncrypted
                jSONObject["limitDay"] = presenter.limitDay
                val jSONArray = JSONArray()
                jSONArray.add(
                    JSONObject().apply {
                        put("fid", assetItem?.fid)
                        put("fileName", presenter.fileInfo.fileName)
                        // docUrl and docType are sent only when a link already exists, which is
                        // why onPlatformClick first waits on linkFuture.
                        if (!TextUtils.isEmpty(presenter.fileInfo.link)) {
                            put("docUrl", presenter.fileInfo.link)
                            put("docType", presenter.fileInfo.docType)
                        }
                        // Each record sends url, preferring resultUrl, and secondUrl, preferring
                        // originUrl. A record with only one of the two sends it in both fields.
                        // Null records are skipped.
                        presenter.fileInfo.mPicList?.let { picList ->
                            if (picList.isNotEmpty()) {
                                val picListArray = JSONArray()
                                var allRecordsHaveUrl = true
                                for (assetsPictureRecord in picList) {
                                    val record = assetsPictureRecord ?: continue
                                    val recordJson = JSONObject()
                                    // A record without any url stops the list and no picList is sent.
                                    if (TextUtils.isEmpty(record.resultUrl) && TextUtils.isEmpty(record.originUrl)) {
                                        allRecordsHaveUrl = false
                                        break
                                    }
                                    if (!TextUtils.isEmpty(record.resultUrl)) {
                                        recordJson["url"] = record.resultUrl
                                    } else if (!TextUtils.isEmpty(record.originUrl)) {
                                        recordJson["url"] = record.originUrl
                                    }
                                    if (!TextUtils.isEmpty(record.originUrl)) {
                                        recordJson["secondUrl"] = record.originUrl
                                    } else if (!TextUtils.isEmpty(record.resultUrl)) {
                                        recordJson["secondUrl"] = record.resultUrl
                                    }
                                    picListArray.add(recordJson)
                                }
                                // An empty array is still sent when every record was null, because
                                // the flag stays true.
                                if (allRecordsHaveUrl) {
                                    put("picList", picListArray)
                                }
                            }
                        }
                    })
                jSONObject["assetsList"] = jSONArray
                // The same dash-free id is given both to ShareLinkRequestCallback and to the
                // request.
                val requestId = UUID.randomUUID().toString().replace("-", "")
                CloudApi.requestInternal(
                    "/api/5sweTh56ds78hSh/Sh9jiJu33Gy20",
                    jSONObject,
                    ShareLinkResponseData::class.java,
                    ShareLinkRequestCallback(
                        presenter.fileInfo,
                        callback,
                        requestId,
                        assetItem
                    ),
                    requestId,
                    true,
                    false,
                    25000,
                    null,
                    true
                )
            }
        }

        @JvmStatic
        fun onLinkCreated(presenter: ShareLinkPresenter, traceSpan: TraceSpan?, shareType: Int, shareInfo: ShareStatus?) {
            presenter.cancelLoading()
            if (shareInfo == null || TextUtils.isEmpty(shareInfo.link)) {
                traceSpan?.let {
                    AccountExitAction.feedBackHolder.record(it, shareInfo?.link, false)
                }
                ThreadManager.runOnUiThread { showToastMessage() }
            } else {
                ThreadManager.execute {
                    prepareAndShare(traceSpan, shareInfo, presenter, shareType)
                }
            }
        }
    }

    init {
        lifecycleOwner.start()
        shareLinkConfig = ShareLinkConfig.getShareLinkConfig()
        // A tag matching one of the configured labels sets limitDay to -1.
        if (this.shareLinkConfig != null && !this.shareLinkConfig!!.labels.isNullOrBlank() && this.fileInfo.tags != null && this.fileInfo.tags.isNotEmpty()) {
            var str = ""
            for (tagItem in this.fileInfo.tags) {
                str = str + tagItem?.text
            }
            // labels is a "|"-separated list matched exactly against each tag text. For example,
            // labels "a|b" and a tag with text "b" give limitDay -1.
            val split: List<String>? = this.shareLinkConfig!!.labels?.split("|")
            if (split != null) {
                labelLoop@ for (str2 in split) {
                    for (tag in this.fileInfo.tags) {
                        if (TextUtils.equals(tag?.text, str2)) {
                            this.limitDay = -1
                            break@labelLoop
                        }
                    }
                }
            }
        } else {
            // Without config labels or tags, limitDay is 30.
            this.limitDay = 30
        }
        // limitDay is settled before the view gets the presenter and before onOpen reports it.
        this.view.setPresenter(this)
        this.view.setCallback(this)
        this.view.setHeaderVisible(true)

        AccountSwitchAction.instance.onOpen(fileInfo, limitDay)
        ErrorHandler.instance.prepare()
    }

    override fun onExitClick() {
        // Dismisses the view directly, without the exit animation that exitWindow plays. It then
        // reports limitDay to two AccountSwitchAction hooks.
        this.view.dismissView()
        AccountSwitchAction.instance.onExit(fileInfo, limitDay)
        AccountSwitchAction.instance.onExitLimitDay(fileInfo, limitDay)
    }

    override fun onCreateClick() {
        // If the document file exists, loading shows for up to 600000 ms while its pages are
        // rendered off the UI thread and uploaded. Otherwise any image URLs go straight to the
        // print page. With neither, nothing opens, but the click is still reported.
        val docPath = this.fileInfo.filePath
        if (FileUtils2.isPathExists(docPath)) {
            showLoadingDelayed(
                ResourceUtil.getString(R.string.ShareLinkWindowPresenter_f531b13f),
                600000
            )
            ThreadManager.execute { splitTextForUpload(docPath, this) }
        } else {
            val imgList = this.fileInfo.imageUrls
            if (!imgList.isNullOrEmpty()) {
                this.linkCreator.openPrintPage(
                    fileInfo.printName, imgList,
                    CyleRioHelper.getCachePaths(imgList), null
                )
            }
        }
        AccountSwitchAction.instance.onCreateClick(fileInfo)
    }

    override fun onPlatformClick(shareType: Int) {
        // Loading shows at once for up to 120000 ms and stays until onLinkCreated removes it. When
        // the link is pending, createShareLink waits for linkFuture on the listener executor so it
        // can send docUrl.
        showLoadingDelayed(
            ResourceUtil.getString(R.string.ShareLinkWindowPresenter_f531b13f),
            120000
        )
        val platformShareRunnable = Runnable { createShareLink(this, shareType) }
        if (TextUtils.isEmpty(fileInfo.link) && fileInfo.linkFuture != null) {
            fileInfo.linkFuture.addListener(
                {
                    awaitLinkAndRun(
                        this,
                        platformShareRunnable
                    )
                },
                ExecutorHolder.get()
            )
        } else {
            platformShareRunnable.run()
        }
        AccountSwitchAction.instance.onPlatformClick(fileInfo, limitDay, shareType)
    }

    override fun getShareFileInfo(): ShareStatus {
        return this.fileInfo
    }

    override fun onContextMenuShow() {
    }

    override fun onContextMenuHide() {
    }

    override fun onContextMenuItemClick(item: ContextMenuItem?, data: Any?) {
    }

    override fun onShareImagesClick() {
        // An existing file is sent whole to another app and the window exits. Otherwise the image
        // URLs are mapped to cache paths and shared as several images through the "more" panel
        // with ShareHelper's share config, and the window stays open.
        val docPath = fileInfo.filePath
        if (FileUtils2.isPathExists(docPath)) {
            CameraJsapiShareExportHandler.sendFilesToOtherApp(arrayOf(docPath))
            exitWindow()
        }
        else {
            val imgList = fileInfo.imageUrls
            if (!imgList.isNullOrEmpty()) {
                val cachePaths = CyleRioHelper.getCachePaths(fileInfo.imageUrls)
                val builder = ShareParams.Builder()
                builder.setSourceType(ShareSourceType.MULTI_IMAGE)
                builder.setImageUrls(cachePaths.values.toList())
                builder.setPlatform(SharePlatform.SHARE_MORE)
                val params = builder.build()
                ShareDispatcher.shareWithLogo(
                    AppContextHolder.getContext() as Activity,
                    params,
                    SharePlatform.SHARE_MORE,
                    ShareHelper.buildWechatShareConfig()
                )
            }
        }
        AccountSwitchAction.instance.onShareImagesClick(fileInfo)
    }

    override fun onOpenDocClick() {
        // When the file path does not exist, only the click is reported.
        val docPath = this.fileInfo.filePath
        if (FileUtils2.isPathExists(docPath)) {
            CameraJsapiShareExportHandler.sendFilesToOtherApp(arrayOf(docPath))
            exitWindow()
        }
        AccountSwitchAction.instance.onOpenDocClick(fileInfo)
    }

    override fun onBackClick() {
        exitWindow()
    }

    override fun onLimitDaySelected(day: Int) {
        // The new day is shown in the view and is sent by later link requests.
        this.limitDay = day
        this.view.setLimitDay(day)
        AccountSwitchAction.instance.onLimitDaySelected(fileInfo, day)
    }

    override fun openGalleryApp() {
        // Opens the gallery through the app selector. If starting the activity throws, the
        // exception is logged and a toast is shown. The click is reported either way.
        try {
            val intent = Intent.makeMainSelectorActivity("android.intent.action.MAIN", "android.intent.category.APP_GALLERY")
            intent.addFlags(268435456)
            intent.addFlags(67108864)
            AppContextHolder.getContext().startActivity(intent)
        } catch (e: Exception) {
            Logger2.error("", e)
            ToastManager.getInstance().showToast(
                ResourceUtil.getString(R.string.ShareLinkWindowPresenter_8f62486c),
                0
            )
        }
        AccountSwitchAction.instance.onOpenGalleryClick(fileInfo)
    }

    override fun getLimitDay(): Int {
        return this.limitDay
    }

    override fun onGetViewBehind(view: View?): View? {
        // The view is cast to AbsWindow; a null windowManager gives null.
        return this.windowManager?.getBehindView(view as AbsWindow?)
    }

    override fun popBackgroundWindow(absWindow: AbsWindow?) {
    }

    override fun onWindowExitEvent(animate: Boolean) {
        // windowManager takes precedence. windowCallback receives the animate flag only when
        // windowManager is null, and with neither the event is dropped.
        if (this.windowManager != null) {
            this.windowManager.onExit(animate)
        } else if (this.windowCallback != null) {
            this.windowCallback!!.onReceiveValue(animate)
        }
    }

    override fun onWindowKeyEvent(window: AbsWindow?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only the key-up is consumed, so the key-down falls through.
        if (keyCode == KeyEvent.KEYCODE_BACK && event!!.action == KeyEvent.ACTION_UP) {
            exitWindow()
            return true
        }
        return false
    }

    override fun onWindowStateChange(absWindow: AbsWindow?, windowState: Byte) {
    }

    override fun onDestroy() {
        // Destroying the window opens the share deep-link page through openShareLinkPage.
        openShareLinkPage()
        AccountSwitchAction.instance.onDestroy()
    }

    fun setWindowCallback(callback: ValueCallback2<Boolean>?) {
        this.windowCallback = callback
    }

    private fun exitWindow() {
        // Plays the view's exit animation and, only once it ends, signals the exit with animate
        // false, so no second animation is requested.
        this.view.exitAnimate(true, object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                this@ShareLinkPresenter.onWindowExitEvent(false)
            }
        })
    }

    /**
     * Cancels the pending timeout at once, then removes the view inside a posted task. This lets
     * background callers such as awaitLinkThenRun use it.
     */
    fun cancelLoading() {
        ThreadManager.removeRunnable(this.hideLoadingRunnable)
        ThreadManager.post(2) {
            removeLoadingView(
                this
            )
        }
    }

    /**
     * Posts instead of showing directly because callers include background threads such as
     * prepareAndShare.
     */
    fun showLoadingDelayed(text: String?, timeout: Long) {
        ThreadManager.post(2) {
            showLoading(
                this,
                text,
                timeout
            )
        }
    }

    /**
     * Returns null when bitmap is null or writing fails; otherwise it returns the new snapshot
     * path. With isTemp set, other TMPSNAPSHOT files in the .snapshot directory are deleted before
     * the new file is written.
     */
    private fun createSnapshot(bitmap: Bitmap?, isTemp: Boolean): String? {
        if (bitmap == null) {
            return null
        }
        val createPath = ShareSnapshot.createPath()
        if (isTemp) {
            // Delete earlier temporary snapshots, keeping the new one.
            if (createPath != null) {
                val name = File(createPath).name
                val externalAppSubDirPath = FreePathConfig.getExternalAppSubDirPath(".snapshot")
                // Deletion runs only when the new path lies inside that directory, so files
                // elsewhere are untouched.
                if (createPath.startsWith(externalAppSubDirPath!!)) {
                    val listFiles = File(externalAppSubDirPath).listFiles { file ->
                        isOtherSnapshot(name, file)
                    }
                    if (!listFiles.isNullOrEmpty()) {
                        for (file in listFiles) {
                            file.delete()
                        }
                    }
                }
            }
        }
        var bufferedOutputStream: BufferedOutputStream? = null
        var bitmap2: Bitmap? = null
        try {
            val file = File(createPath!!)
            bufferedOutputStream = BufferedOutputStream(FileOutputStream(file))
            // The source is drawn onto a new ARGB_8888 bitmap of the same size, which was erased
            // first, and that copy is written as PNG.
            bitmap2 = BitmapUtil.createBitmap(
                bitmap.width,
                bitmap.height,
                Bitmap.Config.ARGB_8888
            )
            bitmap2.eraseColor(-1)
            Canvas(bitmap2).drawBitmap(bitmap, 0.0f, 0.0f, Paint())
            // The stream is flushed only after a successful compress. Every exit path below closes
            // it and recycles the copy.
            if (bitmap2.compress(Bitmap.CompressFormat.PNG, 100, bufferedOutputStream)) {
                bufferedOutputStream.flush()
            }
        } catch (e: Exception) {
            Logger2.error("", e)
            IoUtils.closeQuietly(bufferedOutputStream)
            if (bitmap2 != null && !bitmap2.isRecycled) {
                bitmap2.recycle()
            }
            // Exceptions are logged and give null. Other Throwables are rethrown after the same
            // cleanup.
            return null
        } catch (th: Throwable) {
            IoUtils.closeQuietly(bufferedOutputStream)
            if (bitmap2 != null && !bitmap2.isRecycled) {
                bitmap2.recycle()
            }
            throw th
        }
        IoUtils.closeQuietly(bufferedOutputStream)
        if (bitmap2 != null && !bitmap2.isRecycled) {
            bitmap2.recycle()
        }
        return createPath
    }
}
