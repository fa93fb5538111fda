/*
 * Runs a full-screen picture viewer. Init builds one PageVModel per incoming PicInfo and starts
 * coroutines on a main-thread scope that collect shared-flow events (back, share, save, download
 * and others) and turn them into work on the current picture. State flows hold the entry animation
 * parameters, the current index, page visibility and layer mode for the window to observe.
 * showBradaVan must run before anything that reads bradaVanWindow; it either pushes the window at
 * once or waits for the entry picture to load, with a delayed push as fallback. onDestroy cancels
 * the scope and removes the window-state listener added in init.
 */
package com.alrivik.feature.bradavan

import android.text.TextUtils
import android.view.KeyEvent
import android.widget.Toast
import com.bririlin.browser.R
import com.alrivik.feature.bradavan.model.EntryAnimVModel
import com.alrivik.feature.bradavan.model.LoadStatus
import com.alrivik.feature.bradavan.model.PicInfo
import com.alrivik.feature.bradavan.model.PageVModel
import com.alrivik.feature.bradavan.model.WebLayerVModel
import com.alrivik.feature.bradavan.model.AnimParams
import com.alrivik.feature.bradavan.view.BradaVanWindow
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.thread.ThreadManager
import picstats.PicStatsReporter
import vmodel.BaseVModel
import loadreport.ImageLoadReporter
import picinfo.BatchPicInfoCallback
import app.bradavan.PicInfoLoader
import com.alrivik.brivanix.alinnkit.image.PaintRemoverHelper
import host.HostServicesRegistry
import fileutil.NuFileNamer
import windowstate.WindowStateManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.update
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger
import android.os.Bundle
import android.webkit.CookieManager
import com.alrivik.feature.clouddrive.saveto.SaveToManager
import com.alrivik.feature.quamera.tools.DownloadAndCopyUtils
import com.ucweb.common.util.msg.MessageDef
import messaging.MessageBus

class BradaVanVModel (private val bradaVanContext: BradaVanContext, private val windowManager: WindowManager2) : BaseVModel(windowManager) {
    lateinit var bradaVanWindow: BradaVanWindow
    /**
     * MainScope runs on the main dispatcher with a SupervisorJob, so every collector below runs on
     * the UI thread and one failing child does not cancel the others.
     */
    val scope = MainScope()
    private val picInfoLoader = PicInfoLoader()
    private val _picModelFlow = MutableStateFlow<AnimParams?>(null)
    val picModelFlow: StateFlow<AnimParams?> = _picModelFlow
    /**
     * Only first is read here, as an index into picItems; second is carried for observers.
     */
    private val _picIndexFlow = MutableStateFlow<Pair<Int, Int>?>(null)
    val picIndexFlow: StateFlow<Pair<Int, Int>?> = _picIndexFlow
    private val _napageVisibleFlow = MutableStateFlow(true)
    val pageVisibleFlow: StateFlow<Boolean> = _napageVisibleFlow
    /**
     * Fixed from the context's layer type at construction; compared by identity, which is exact
     * for enum constants.
     */
    private val _nativeLayerFlow =
        MutableStateFlow(bradaVanContext.layerType === FuncLayerType.NATIVE)
    val nativeLayerFlow: StateFlow<Boolean> = _nativeLayerFlow
    private val _firstImageReadyFlow = MutableStateFlow(true)
    val firstImageReadyFlow: StateFlow<Boolean> = _firstImageReadyFlow
    /**
     * These shared flows have no replay and no buffer: an emit with no collector is dropped, and
     * with collectors it suspends until each one has received the value.
     */
    val windowPushEvents = MutableSharedFlow<Any?>()
    val backEvents = MutableSharedFlow<Any?>()
    val closeEvents = MutableSharedFlow<Any?>()
    val resetEvents = MutableSharedFlow<Any?>()
    val shareEvents = MutableSharedFlow<Any?>()
    val saveEvents = MutableSharedFlow<Any?>()
    val reportEvents = MutableSharedFlow<Any?>()
    val downloadEvents = MutableSharedFlow<Any?>()
    val removeWatermarkEvents = MutableSharedFlow<Any?>()
    val addPicEvents = MutableSharedFlow<Any?>()
    val extractTextEvents = MutableSharedFlow<Any?>()
    val cloudCollectEvents = MutableSharedFlow<Any?>()
    val preloadHelper = ImageLoadReporter(bradaVanContext)
    /**
     * Stays null only when the context had no picInfoList, in which case addPicList and the
     * companion helpers do nothing.
     */
    var picItems //存储图片bean，图片的加载管理
            : MutableList<PageVModel?>? = null
        private set
    lateinit var entryAnimVModel //进入/退出动画的管理
            : EntryAnimVModel
    lateinit var webLayerVModel: WebLayerVModel
    private var stateListener: WindowStateManager.WindowStateListener? = null


    init {
        val picInfoList = bradaVanContext.picInfoList
        if (picInfoList != null) {
            picItems = ArrayList<PageVModel?>()
            for (picInfo in picInfoList) {
                // Items share this model's scope, so their coroutines end when onDestroy cancels
                // it.
                picItems?.add(PageVModel(this, picInfo, scope, bradaVanContext.imageLoader))
            }
        }
        entryAnimVModel = EntryAnimVModel(bradaVanContext, this, bradaVanContext.imageLoader)
        webLayerVModel = WebLayerVModel(bradaVanContext, this)
        if (stateListener == null) {
            stateListener = BradaVanWindowStateListener(this)
        }
        // Registered once per model and removed in onDestroy; leaving it registered would keep
        // this model reachable from the singleton.
        WindowStateManager.getInstance().addListener(stateListener!!, false)
        // Back and close both only detach the entry animation listener here; popping the window is
        // left to other observers of these flows.
        scope.launch(block = {
            backEvents.collect {
                entryAnimVModel.removeListener()
            }
        })
        scope.launch(block = {
            closeEvents.collect {
                entryAnimVModel.removeListener()
            }
        })
        scope.launch(block = {
            resetEvents.collect { }
        })
        scope.launch(block = {
            shareEvents.collect {
                PicStatsReporter.getInstance().execute(BindProgressDialog(this@BradaVanVModel), true, null)
            }
        })
        scope.launch(block = {
            saveEvents.collect {
                PicStatsReporter.getInstance().execute(QcWebServiceLazyImpl(this@BradaVanVModel), true, null)
            }
        })
        scope.launch(block = {
            removeWatermarkEvents.collect {
                // Resolved at event time from picIndexFlow, so it follows the page the user has
                // swiped to.
                val picItem = this@BradaVanVModel.getCurrentPicItem()
                if (picItem != null) {
                    val picInfo = picItem.picInfo
                    if (picInfo != null) {
                        // The watermark remover opens only once the original picture is loaded;
                        // until then a toast reports that it is still loading.
                        if (!ImageLoader.isOriginPicLoaded(picInfo)) {
                            ToastManager.getInstance().showToast(R.string.pic_viewer_origin_pic_loading, Toast.LENGTH_SHORT)
                        } else {
                            (HostServicesRegistry.getInstance().getPaintRemoverHelper() as PaintRemoverHelper).openWithImage(picInfo.path, true)
                        }
                    }
                }
            }
        })
        scope.launch(block = {
            downloadEvents.collect {
                // Saves the picture on screen to the gallery, as the save-all task saves them all.
                val url = this@BradaVanVModel.getCurrentPicItem()?.picInfo?.url
                // TextUtils.isEmpty is true for null as well as empty, so url is non-null past
                // this check.
                if (!TextUtils.isEmpty(url)) {
                    DownloadAndCopyUtils.saveImageList(listOf(url!!))
                }
            }
        })
        scope.launch(block = {
            cloudCollectEvents.collect {
                // Saves the picture on screen to the cloud drive; the save asks for a login first
                // and shows its own toast.
                val picInfo = this@BradaVanVModel.getCurrentPicItem()?.picInfo
                val url = picInfo?.url
                if (!TextUtils.isEmpty(url)) {
                    val pageUrl = picInfo!!.refUrl
                    // A cookie is read only when the referring page URL is present; otherwise an
                    // empty string is sent.
                    val cookie = if (TextUtils.isEmpty(pageUrl)) "" else CookieManager.getInstance().getCookie(pageUrl)
                    val bundle: Bundle = SaveToManager.buildCloudDriveBundle("save_to", url, cookie, pageUrl,
                        "pic_viewer", NuFileNamer.generate(url, ""), "", false, 0)
                    // The save is handed to the message bus as a bundle rather than run here.
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_SAVE_TO_CLOUD_DRIVE, 0, 0, bundle)
                }
            }
        })
        scope.launch(block = {
            extractTextEvents.collect {
                val picItem = this@BradaVanVModel.getCurrentPicItem()
                if (picItem != null) {
                    val picInfo = picItem.picInfo
                    if (picInfo != null) {
                        // Same gate as watermark removal: the text tool needs the original picture
                        // on hand.
                        if (!ImageLoader.isOriginPicLoaded(picInfo)) {
                            ToastManager.getInstance().showToast(R.string.pic_viewer_origin_pic_loading, Toast.LENGTH_SHORT)
                        } else {
                            // A stored cacheId wins; without one, the web cache is asked for the
                            // file path that matches picInfo.path.
                            val picId: String? = if (TextUtils.isEmpty(picInfo.cacheId))
                                HostServicesRegistry.getInstance().getWebCache().getCacheFilePath(picInfo.path) else picInfo.cacheId
                            val param: featurelaunch.LaunchParams =
                                featurelaunch.LaunchConfig.Builder().setPath(picId).setTab("word").setFromCamera(false).build()
                            HostServicesRegistry.getInstance().getSKFeatureHelper()
                            if (param.isValid && param.isValid) featurelauncher.FeatureLauncher()
                                .launch(
                                    param.tab,
                                    param.imagePath,
                                    param.source,
                                    param.entry,
                                    param.bizType,
                                    param.queryUrl,
                                    param.title,
                                    param.extras,
                                    param.callback)
                        }
                    }
                }
            }
        })
        scope.launch(block = {
            reportEvents.collect {
                // Reporting goes through the companion helper, which repeats the index bounds
                // checks of getCurrentPicItem.
                reportPicInfo(this@BradaVanVModel)
            }
        })
        scope.launch(block = {
            addPicEvents.collect {
            }
        })
    }

    /**
     * Unlike getCurrentPicItem, this matches the entry picture from the context's animParams by
     * picId, not the current index. It returns null when there are no items, no animParams, no
     * picInfo or no picId; the first match in list order wins.
     */
    fun findCurrentPicItem(): PageVModel? {
        if (picItems == null) return null
        val animParams = bradaVanContext.animParams ?: return null
        val picInfo = animParams.picInfo ?: return null
        val picId: String = picInfo.picId
                ?: return null
        for (picItem: PageVModel? in picItems!!) {
            if (TextUtils.equals(picId, picItem!!.picInfo.picId)) {
                return picItem
            }
        }
        return null
    }

    /**
     * Checks the index against the list bounds before reading it. Example: with 3 items, index (2,
     * _) gives the third item, while (3, _), (-1, _) or a null index give null.
     */
    fun getCurrentPicItem(): PageVModel? {
        if (picItems == null || picItems!!.isEmpty()) {
            return null
        }
        val picIndex = _picIndexFlow.value
        if ((if (picIndex != null) picIndex.first else -1) < 0) {
            return null
        }
        if ((if (picIndex != null) picIndex.first else -1) >= picItems!!.size) {
            return null
        }
        return if (picIndex != null) picItems!![picIndex.first] else null
    }

    /**
     * 通过id查找指定item
     */
    fun findPicItemByUrl(picId: String?): PageVModel? {
        // Null and empty ids both return null at once; items whose own picId is null never match.
        if (TextUtils.isEmpty(picId)) {
            return null
        }
        if (picItems != null) {
            for (picItem: PageVModel? in picItems!!) {
                val itemPicId = picItem!!.picInfo.picId
                if (itemPicId != null && TextUtils.equals(itemPicId, picId)) {
                    return picItem
                }
            }
        }
        return null
    }

    fun popBradaVanWindow() {
        windowManager.popWindow(false)
    }

    fun setFirstImageReady(ready: Boolean) {
        _firstImageReadyFlow.update { ready }
    }

    /**
     * One runnable serves both the load-success path and the delayed fallback. Removing it first
     * cancels whichever post is still pending, so the window is normally pushed once.
     */
    private val waitTimeoutRunnable: Runnable = object : Runnable {
        override fun run() {
            ThreadManager.removeRunnable(this)
            //如果picViewerWindow已经被push到了WindowManager中, 那么不再重复显示, 防止多次添加error
            pushBradaVanWindow()
        }
    }

    private fun pushBradaVanWindow() {
        // The parent and attachment checks are what keep a second run of the runnable from pushing
        // the same window twice.
        if (bradaVanWindow.parent == null && !bradaVanWindow.isAttachedToWindow) {
            windowManager.pushWindow(bradaVanWindow, false)
            // The emit is launched rather than awaited, so pushing never suspends the caller while
            // collectors receive it.
            scope.launch(block = {
                windowPushEvents.emit(null)
            })
        }
    }

    fun showBradaVan(bradaVanWindow: BradaVanWindow) {
        this.bradaVanWindow = bradaVanWindow
        // With waitForFirstImage off, the window is pushed at once without waiting for any
        // picture.
        if (bradaVanContext.config.waitForFirstImage) {
            val currentAnimParams = _picModelFlow.value
            if (currentAnimParams != null) {
                try {
                    // Reads the item at the entry index from the current animParams; if that index
                    // is out of range, getOrNull gives null and only the timeout will push the
                    // window.
                    scope.launch(block = {
                        val picItem = if (picItems != null)
                            picItems!!.getOrNull(currentAnimParams.index) else null
                        picItem?.setLoading(true)
                        picItem?.picInfo?.loadStatus?.filter { it == LoadStatus.SUCCESS }?.take(1)?.collect {
                            // take(1) ends the collection after the first SUCCESS status, so the
                            // runnable is posted at most once from here.
                            ThreadManager.runOnUiThread(waitTimeoutRunnable)
                        }
                    })
                } catch (e: Exception) {
                    // 忽略异常, 仍由超时任务显示窗口
                }
            }
            // Posted even when the load watch started, as an upper bound: with waitTime 500 the
            // window appears after at most 500 ms.
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, waitTimeoutRunnable, bradaVanContext.config.waitTime.toLong())
        } else {
            pushBradaVanWindow()
        }
    }

    /**
     * New pictures go into both picItems and the context's list so positions in the two stay
     * aligned. Example: 3 items plus 2 new ones gives 5, and webLayerVModel is told 5.
     */
    fun addPicList(picInfoList: List<PicInfo>) {
        if (picItems == null) {
            return
        }
        for (picInfo: PicInfo in picInfoList) {
            picItems!!.add(PageVModel(this, picInfo, scope, bradaVanContext.imageLoader))
            bradaVanContext.picInfoList?.add(picInfo)
        }
        webLayerVModel.onAddPicList(picItems!!.size)
        scope.launch(block = {
            addPicEvents.emit(null)
        })
    }

    fun setPicModel(picModel: AnimParams?) {
        _picModelFlow.update { picModel }
    }

    fun setPicIndex(picIndex: Pair<Int, Int>) {
        _picIndexFlow.update { picIndex }
    }

    fun setPageVisible(visible: Boolean) {
        _napageVisibleFlow.update { visible }
    }

    /**
     * Cancelling the scope before the rest of teardown stops collectors from acting on a web layer
     * that is being destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops every event collector and any pending first-image wait
        // started in showBradaVan.
        scope.cancel()
        webLayerVModel.destory()
        preloadHelper.release()
        WindowStateManager.getInstance().removeListener(stateListener)
    }

    override fun onWindowKeyEvent(abswindow: AbsWindow?, keyCode: Int, event: KeyEvent): Boolean {
        // Only the key-up half of back is handled here, and it is always consumed; key-down and
        // other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && (event.action == KeyEvent.ACTION_UP)) {
            // The entry animation listener is detached only when the web layer did not handle back
            // itself.
            if (!webLayerVModel.onSystemBack()) {
                entryAnimVModel.removeListener()
            }
            return true
        }
        return super.onWindowKeyEvent(abswindow, keyCode, event)
    }

    companion object {
        @JvmStatic
        fun loadAllPicInfo(bradaVanVModel: BradaVanVModel) {
            if (bradaVanVModel.picItems == null || bradaVanVModel.picItems!!
                    .isEmpty()
            ) {
                return
            }
            val picList: MutableList<PicInfo> = ArrayList()
            for (picItem: PageVModel? in bradaVanVModel.picItems!!) {
                picList.add(picItem!!.picInfo)
            }
            val picInfoCallback = BannerChangeListener()
            val total = picList.size
            val successCount = AtomicInteger()
            val failCount = AtomicInteger()
            for (picInfo: PicInfo in picList) {
                bradaVanVModel.picInfoLoader.fetchPicInfo(
                    picInfo,
                    BatchPicInfoCallback(successCount, failCount, total, picInfoCallback))
            }
        }

        @JvmStatic
        fun reportPicInfo(bradaVanVModel: BradaVanVModel) {
            if (bradaVanVModel.picItems == null || bradaVanVModel.picItems!!
                    .isEmpty()
            ) {
                return
            }
            val picIndexFlow = bradaVanVModel.picIndexFlow
            val picIndex = picIndexFlow.value
            if ((if (picIndex != null) picIndex.first else -1) < 0) {
                return
            }
            val picIndexFlowValue = picIndexFlow.value
            if ((if (picIndexFlowValue != null) picIndexFlowValue.first else -1) >= bradaVanVModel.picItems!!.size) {
                return
            }
            val currentIndex = picIndexFlow.value
            val picItem = if (currentIndex != null) bradaVanVModel.picItems!![currentIndex.first] else null
            if (picItem != null) {
                if (!TextUtils.isEmpty(picItem.picInfo.url)) {
                    val uri = picItem.picInfo.url
                    val digest = NuFileNamer.generate(uri, "")
                    val adSign = picItem.picInfo.refUrl
                    PicStatsReporter.getInstance().report(uri, digest, adSign, picItem.picInfo.useUus)
                }
            }
        }

        @JvmStatic
        fun loadOriginPic(bradaVanVModel: BradaVanVModel) {
            if (bradaVanVModel.picItems == null || bradaVanVModel.picItems!!
                    .isEmpty()
            ) {
                return
            }
            val picIndex = bradaVanVModel.picIndexFlow.value
            if ((if (picIndex != null) picIndex.first else -1) < 0) {
                return
            }
            val picIndexFlowValue = bradaVanVModel.picIndexFlow.value
            if ((if (picIndexFlowValue != null) picIndexFlowValue.first else -1) >= bradaVanVModel.picItems!!.size) {
                return
            }
            val currentIndex = bradaVanVModel.picIndexFlow.value
            val picItem = if (currentIndex != null) bradaVanVModel.picItems!![currentIndex.first] else null
            if (picItem == null) return
            if (!ImageLoader.isOriginPicLoaded(picItem.picInfo)) {
                ToastManager.getInstance().showToast(R.string.pic_viewer_origin_pic_loading, Toast.LENGTH_SHORT)
            } else {
                val picInfoCallback = AppRuntime()
                bradaVanVModel.picInfoLoader.fetchPicInfo(picItem.picInfo, picInfoCallback)
            }
        }
    }
}
