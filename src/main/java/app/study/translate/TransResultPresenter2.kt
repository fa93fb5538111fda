/*
 * Routes translation-related events from the study-edit state to result windows, H5 pages and the
 * clipboard. Most handlers take the current page, wait for the window manager's exportResultPair
 * future, and only then read the page's cached TranslateResult or load its crop image. Loaded data
 * goes either to a result or outline window through MessageBus, or to a web page as JSON through
 * JsSdkBridge. Shared mutable state includes translateTab, which the open methods and onTabChanged
 * write and onPageTranslated reads, and dismissRunnable, which the auto-dismiss timer schedules
 * and cancels. translateHelper holds data for the bilingual and source-edit pages until release()
 * clears it.
 */
package app.study.translate

import android.content.ClipData
import android.content.ClipboardManager
import android.text.TextUtils
import android.util.Pair
import android.webkit.ValueCallback
import androidx.lifecycle.Observer
import app.util.AppContext
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.bririlin.browser.R
import com.uc.base.jssdk.JsSdkBridge
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.audio.utils.XunfeiHelper
import com.alrivik.feature.study.edit.CyleRioTaskHost
import com.alrivik.feature.study.edit.CyleRioViewModel
import com.alrivik.feature.study.edit.CyleRioWindowManager
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel
import com.alrivik.feature.study.edit.result.PaperResultPage
import com.alrivik.feature.study.edit.result.data.EditResultPage
import com.alrivik.feature.study.edit.result.data.TranslateArgs
import com.alrivik.feature.study.edit.tranlate.TranslateTabType
import com.alrivik.feature.study.main.translation.TranslateResult
import com.alrivik.feature.study.result.ResultLifecycleOwner
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.alrivik.brivanix.cache.CacheEntry2
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.thread.ThreadManager
import app.translation.BilingualConfig
import app.edit.config.ImageCache
import app.edit.config.RequestSignature
import ia2.OutlineArgs
import util.StringUtils2
import crypto.CryptoUtil
import la2.TranslateReporter
import util.ExecutorHolder
import camera.jsapi.CameraCacheJsApi
import camera.jsapi.PageArguments
import org.json.JSONArray
import org.json.JSONObject
import study.split.core.PageEntry
import study.split.core.PageCache
import cameraparams.ConfigKeys
import messaging.MessageBus

/**
 * 翻译结果呈现器
 *
 * 订阅翻译相关事件，按需加载各页的翻译数据，并打开对应的翻译结果窗口
 * （单词、段落、全文、框选大纲、双语对照、原图编辑）。
 */
class TransResultPresenter2 constructor(
    private val viewModel: CyleRioViewModel, // 页面编辑 ViewModel
    private val taskProvider: CyleRioTaskHost, // 页面编辑任务主机（用于导出结果对）
    lifeCircleOwner: ResultLifecycleOwner, // 生命周期所有者
) {
    // 状态数据容器 —— 翻译相关 LiveData 的集合
    private val liveData: StudyEditViewModel = viewModel.getStudyEditViewModel()
    // 超时关闭 Runnable —— 翻译面板闲置一段时间后自动关闭
    private val dismissRunnable = Runnable { hideLoading() }
    // 翻译数据工具类
    private var translateHelper: TranslateReporter = TranslateReporter()
    // 讯飞资源预加载标志（确保只加载一次）
    private var xunfeiPending = true
    // 当前选中的翻译模式（词/段/全篇）
    private var translateTab: String = TranslateTabType.PARAGRAPH.getValue()

    /**
     * 初始化订阅 —— 订阅所有翻译相关事件
     */
    init {
        // The page-count event carries a page index, which is handled by onIndexSelected to load
        // that page's data. This subscription and the page-index one are registered without the
        // lifecycle owner, unlike the others. onIndexSelected unwraps the index with !!, so a null
        // event value throws.
        liveData.getPageCount()
            .observeEventForever(FunctionObserver { index: Int? ->
                onIndexSelected(
                    index
                )
            })
        // The close event is routed to onRefreshRequested, which is the word-translation path.
        liveData.getCloseEvent()
            .observeAction(lifeCircleOwner, FunctionObserver { value: Any? ->
                onRefreshRequested(
                    value
                )
            })
        // The title text carries a tab name. onTabChanged ignores empty names, so the previous tab
        // stays in effect.
        liveData.getTitleText().observeEventForever(FunctionObserver { tab: String ->
            onTabChanged(tab)
        })
        // The share event opens the source-edit web page through openSourcePage.
        liveData.getShareEvent()
            .observeAction(lifeCircleOwner, FunctionObserver { value: Any? ->
                openSourcePage(
                    value
                )
            })
        // The cancel event starts full-text translation through onTranslateStateChanged.
        liveData.getCancelEvent()
            .observeAction(lifeCircleOwner, FunctionObserver { value: Any? ->
                onTranslateStateChanged(
                    value
                )
            })
        // The save event starts box-select translation, which ends in the outline window.
        liveData.getSaveEvent()
            .observeAction(lifeCircleOwner, FunctionObserver { value: Any? ->
                translateCurrentPage(
                    value
                )
            })
        // The delete-items event starts paragraph translation.
        liveData.getDeleteItems()
            .observeAction(lifeCircleOwner, FunctionObserver { value: Any? ->
                showTranslateResult(
                    value
                )
            })
        // The export event opens the bilingual comparison page.
        liveData.getExportEvent()
            .observeAction(lifeCircleOwner, FunctionObserver { value: Any? ->
                openTranslatedPage(
                    value
                )
            })
        // The selected-items event copies the translations of every page.
        liveData.getSelectedItems()
            .observeAction(lifeCircleOwner, FunctionObserver { value: Any? ->
                copyAllPages(
                    value
                )
            })
        // The refresh event removes any pending auto-dismiss. scheduleAutoDismiss also skips
        // scheduling once this event has a value.
        liveData.getRefreshEvent()
            .observeAction(lifeCircleOwner, FunctionObserver { value: Any? ->
                cancelAutoDismiss(
                    value
                )
            })
        // Page-index events posted by handleIndexChange or by result windows are forwarded to the
        // view model's current index.
        liveData.getPageIndex()
            .observeEventForever(FunctionObserver { index: Int? ->
                onPageIndexChanged(
                    index
                )
            })
        // The edit-items event only triggers the one-time preload. The TranslateArgs value itself
        // is not used.
        liveData.getEditItems()
            .observeAction(lifeCircleOwner, FunctionObserver { args: TranslateArgs? ->
                preloadXunfei(
                    args
                )
            })

        // The helper's listener keeps a reference to this presenter.
        translateHelper.setListener(TranslateJsCallback(this))

        // 翻译面板自动关闭逻辑：
        // 如果数据准备完毕 + CMS 开启自动关闭 → 延迟后自动关闭翻译面板
        if (viewModel.getTranslateArgsLive()
                .getValue() != null && CMSService.getInstance().getParamConfig(
                "enable_trans_panel_auto_dismiss",
                "1"
            ) == "1" && viewModel.getCurrentPaperPage() != null
        ) {
            // Auto-dismiss needs three things: translate args, a current page, and the CMS flag
            // equal to "1" (the default when unset). The timer starts only after the page's export
            // future completes, on the shared executor.
            val m = viewModel.getCurrentPaperPage()!!
            (taskProvider as CyleRioWindowManager).exportResultPair(m)
                .addListener(Runnable { scheduleAutoDismiss() }, ExecutorHolder.getExecutor())
        }

        // 上报"翻译结果展示"事件
        if (viewModel.getTranslateArgsLive()
                .getValue() != null && viewModel.getCurrentPaperPage() != null && viewModel.getEditContext() != null
        ) {
            // This block starts its own export of the same page, because it also requires an edit
            // context. The "result shown" report is sent only once that future completes.
            val m = viewModel.getCurrentPaperPage()!!
            (taskProvider as CyleRioWindowManager).exportResultPair(m)
                .addListener(Runnable { reportTranslateEvent() }, ExecutorHolder.getExecutor())
        }
    }

    // ==================== 复制译文 ====================

    /**
     * 复制所有页的译文
     * 等所有页的结果对导出完成后，再执行实际的文本复制
     */
    fun copyAllPages(
        o: Any?,
    ) {
        val a1 = viewModel
        val context = a1.getEditContext()
        val m = a1.getCurrentPaperPage()
        // The copy click is reported before any export starts, even if no page has a future.
        SyneToReporter.reportTargetCopyClick(context, m?.getPageInfo())
        val list = ArrayList<ListenableFuture<Pair<String, String>>>()
        // The size is read once, but the page list is re-read on each iteration.
        val size = a1.getPaperPages().size
        for (i in 0 until size) {
            val m1 = a1.getPaperPages()
                .get(i)
            // Null pages are skipped and add no future.
            val q = if ((m1 != null)) (taskProvider as CyleRioWindowManager).exportResultPair(m1) else null
            if ((q != null)) {
                list.add(q)
            }
        }
        // successfulAsList completes after every export finishes, treating failed ones as null
        // results. Copying therefore runs even when some exports fail, and runs immediately if the
        // list is empty.
        Futures.successfulAsList(list).addListener(Runnable { copyAllText() }, ExecutorHolder.getExecutor())
    }

    /**
     * 从 Pair(是否使用增强图, 裁剪信息) 打开段落翻译结果窗口
     */
    private fun openParagraphResult(
        pair: Pair<Boolean, ImageCache.CropInfo?>,
    ) {
        // The tab is stored before the arguments are built. Later background loads through
        // onPageTranslated then use paragraph mode.
        translateTab = TranslateTabType.PARAGRAPH.getValue()
        val a1 = viewModel
        val m = a1.getCurrentPaperPage()
        val cropInfo = pair.second
        // If create returns null, no window opens.
        val h = PageArguments.create(m, cropInfo, pair.first, translateTab)
        if ((h != null)) {
            // pair.first is false when the crop image was used instead of the filtered result. In
            // that case the start index is reset to 0.
            if (!pair.first) {
                h.setStartIndex(0)
            }
            // The window receives the current index and page count so it can page between results.
            val h1 = h.put("trans_page_index", a1.getCurrentIndex().getValue())
                .put("trans_total_size", a1.getPaperPages().size)
            val c = liveData
            // The window receives the live data objects themselves. It can then post page-index
            // changes, request another page's data through the page-count event (which is handled
            // by onIndexSelected), and receive results from onPageTranslated.
            h1.put("trans_data_bus", c.getResultLiveData())
                .put("update_index_action", c.getPageIndex())
                .put("trans_request_action", c.getPageCount())
                .put("trans_entry", a1.getEditContext().getParam(ConfigKeys.TRANS_ENTRY, "default"))
                .put("key_tab_sync_action", c.getTitleText().getValue())
            // The tab type is what distinguishes the paragraph, word and full windows. All three
            // send the same message.
            h.setTabType(translateTab)
            MessageBus.getInstance()
                .sendMessage(MessageDef.MSG_OPEN_COMMON_WORD_RESULT_WINDOW, 0, 0, h)
        }
    }

    /**
     * 处理双语对照数据请求（H5 页面 → Native）
     * requestIndexs 形如 "起始页,结束页"，解析失败时取当前页起的三页
     */
    fun handleBilingualRequest(
        windowId: Int, json: JSONObject,
    ) {
        // optString returns an empty string when the key is missing, which leads to the fallback
        // range.
        val requestIndexes = json.optString("requestIndexs")
        var startIndex: Int? = null
        var endIndex: Int? = null
        val vm = viewModel
        if (!TextUtils.isEmpty(requestIndexes)) {
            // With a single value such as "2", parts[1] throws and is swallowed. That leaves the end
            // null, so the fallback range is used.
            val parts = Regex(",").split(requestIndexes, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
            // The end is clamped to the last page. For example, "1,5" with 4 pages gives start 1
            // and end min(5, 3) = 3. If the first part is not numeric, both values stay null.
            try {
                startIndex = parts.get(0).toInt()
                endIndex = Math.min(
                    parts.get(1).toInt(),
                    vm.getPaperPages()
                        .size - 1
                )
            } catch (_: Exception) {
            }
            // A start outside 0 until size is dropped, which forces the fallback range. The end is
            // not checked against the start.
            if (startIndex != null && (startIndex < 0 || startIndex >= vm.getPaperPages().size)) {
                startIndex = null
            }
        }
        var start = startIndex
        // The fallback is the current page plus up to two more. For example, current index 5 of 7
        // pages gives min(7, 6), so pages 5 to 6. The current index must be non-null here.
        if (start == null || endIndex == null) {
            start = vm.getCurrentIndex().getValue()
            endIndex = Math.min(
                start!!.toInt() + 2,
                vm.getPaperPages()
                    .size - 1
            )
        }
        val startPage = start!!
        val endPage = endIndex!!
        // The language config is read when the request arrives, not after the exports finish.
        val langConfig = getLangConfig()
        // Data is sent only after every export in the range has finished. Failed exports do not
        // block the send.
        Futures.successfulAsList(
            collectTasks(
                startPage,
                endPage
            )
        ).addListener(
            Runnable { sendBilingualData(startPage, endPage, langConfig, windowId) }, ExecutorHolder.getExecutor()
        )
    }

    /**
     * 处理原图编辑数据请求（H5 页面 → Native）
     * 同 handleBilingualRequest，但数据类型标记为 edit_origin
     */
    fun handleEditOriginRequest(
        windowId: Int, json: JSONObject,
    ) {
        // Parsing, clamping and the fallback range match handleBilingualRequest; only the sender
        // at the end differs.
        val requestIndexes = json.optString("requestIndexs")
        var startIndex: Int? = null
        var endIndex: Int? = null
        val vm = viewModel
        if (!TextUtils.isEmpty(requestIndexes)) {
            val parts = Regex(",").split(requestIndexes, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
            try {
                startIndex = parts.get(0).toInt()
                endIndex = Math.min(
                    parts.get(1).toInt(),
                    vm.getPaperPages()
                        .size - 1
                )
            } catch (_: Exception) {
            }
            if (startIndex != null && (startIndex < 0 || startIndex >= vm.getPaperPages().size)) {
                startIndex = null
            }
        }
        var start = startIndex
        if (start == null || endIndex == null) {
            start = vm.getCurrentIndex().getValue()
            endIndex = Math.min(
                start!!.toInt() + 2,
                vm.getPaperPages()
                    .size - 1
            )
        }
        val startPage = start!!
        val endPage = endIndex!!
        val langConfig = getLangConfig()
        // Waits for the same exports, then sends edit_origin data instead of bilingual data.
        Futures.successfulAsList(
            collectTasks(
                startPage,
                endPage
            )
        ).addListener(
            Runnable { sendEditOriginData(startPage, endPage, langConfig, windowId) }, ExecutorHolder.getExecutor()
        )
    }

    /**
     * H5 页面内用户切换页面
     */
    fun handleIndexChange(
        json: JSONObject,
    ) {
        // A missing index does nothing.
        val s = json.optString("index")
        if (!TextUtils.isEmpty(s)) {
            // A non-numeric index throws here, because nothing catches the parse.
            val parseInt = s.toInt()
            // Posting to the page index reaches onPageIndexChanged through the forever observer,
            // which then updates the current index.
            liveData.getPageIndex().postEvent(parseInt)
        }
    }

    /**
     * 获取源语言/目标语言配置
     * 未设置时取当前页的配置，都没有则默认 auto → zh
     */
    private fun getLangConfig(): TranslateArgs {
        // Priority order: the explicit translate args, then the current page's relic data, then
        // the built-in default.
        if (viewModel.getTranslateArgsLive()
                .getValue() == null
        ) {
            // Every link in the chain is checked, so a missing page, LiveData or value falls
            // through to the default.
            if (viewModel.getCurrentPaperPage() != null
                && viewModel.getCurrentPaperPage()!!.getRelicDataLive() != null
                && viewModel.getCurrentPaperPage()!!.getRelicDataLive().getValue() != null
            ) {
                return viewModel.getCurrentPaperPage()!!.getRelicDataLive().getValue()!!
            }
            // Source "auto" with target "zh" is the default when nothing else is set.
            return TranslateArgs(
                "auto",
                "zh",
                false
            )
        }
        return viewModel.getTranslateArgsLive()
            .getValue()!!
    }

    /**
     * 获取 TranslateReporter 实例
     */
    fun getTranslateHelper(): TranslateReporter {
        return translateHelper
    }

    /**
     * 批量收集 [startIndex, endIndex] 范围内各页的结果对
     */
    private fun collectTasks(
        startIndex: Int, endIndex: Int,
    ): ArrayList<ListenableFuture<Pair<String, String>>> {
        // Order matches page order, minus any pages that were skipped.
        val list = ArrayList<ListenableFuture<Pair<String, String>>>()
        // The bound is endIndex + 1 because the range is inclusive. For example, (2, 4) exports pages 2,
        // 3 and 4. Null pages add no future.
        val endExclusive = endIndex + 1
        for (idx in startIndex..<endExclusive) {
            // An index outside the page list makes get throw, so the callers' clamping matters.
            val page = viewModel.getPaperPages()
                .get(idx)
            val resultPair = if ((page != null)) (taskProvider as CyleRioWindowManager).exportResultPair(page) else null
            if ((resultPair != null)) {
                list.add(resultPair)
            }
        }
        return list
    }

    /**
     * 加载翻译数据
     *
     * 优先使用滤镜结果图，没有则用裁剪图；
     * 图片尚无本地路径时在后台线程缓存后再回调，否则直接回调。
     *
     * @param showLoading 是否显示"正在获取翻译数据"的加载提示
     */
    private fun loadTranslateData(
        pageModel: PaperImagePreviewViewModel<PaperResultPage>,
        callback: ValueCallback<Pair<Boolean, ImageCache.CropInfo?>>,
        showLoading: Boolean,
    ) {
        // resultPage and imageCache come from the same page info.
        val resultPage = pageModel.getPageInfo()
        val imageCache = pageModel.getPageInfo()
            .getImageCache()
        // The filtered result is preferred. isFull records which image was chosen and travels as
        // pair.first. Downstream it decides the start-index reset, the rotate angle, and which
        // image signature is updated in the cache.
        var enhancedImage: ImageCache.CropInfo? = resultPage.getFilteredResult()
        var isFull = true
        if ((enhancedImage == null)) {
            enhancedImage = resultPage.getCropImage()
            isFull = false
        }
        // With no local path, including when both images are null, caching runs in the background.
        // Otherwise the callback runs synchronously on the caller's thread.
        if (StringUtils2.isEmpty((if (enhancedImage != null) enhancedImage.getPath() else null))) {
            // The loading text and flag are set only when showLoading is true.
            // cacheTranslateResult hides the flag again.
            if (showLoading) {
                viewModel.getLoadingText()
                    .postValue(ResourceUtil.getString(R.string.paper_trans_loading_get_trans_data))
                viewModel.getLoadingLive().postValue(true)
            }
            // The presenter passed in is this instance. Its view model is used to hide the loading
            // flag.
            ThreadManager.runOnBackground(
                Runnable {
                    cacheTranslateResult(
                        enhancedImage,
                        callback,
                        isFull,
                        this,
                        imageCache,
                        resultPage,
                        showLoading
                    )
                }
            )
        } else {
            // A local path already exists, so the chosen image is handed on as-is.
            callback.onReceiveValue(Pair(java.lang.Boolean.valueOf(isFull), enhancedImage))
        }
    }

    /**
     * 获取已缓存的翻译结果
     */
    private fun getTranslateResult(w: PaperResultPage): TranslateResult? {
        // The lookup is: crop info of the display image in the image cache, then a key made of
        // that crop's cache id and the CROPPED marker, then the scene manager.
        val k = w.getImageCache()
        val j = w.getSceneManager()
        // A missing display image, or no crop info for it, gives a null result.
        val a = w.getInfo().getDisplayImage()?.let { k.getCropInfo(it) }
        var entry: PageEntry? = null
        if ((a != null)) {
            entry = j.get(
                PageCache.PageKey(
                    a
                        .getCacheId(),
                    PageEntry.EntryMarker.CROPPED
                )
            )
        }
        // Only a TranslateResult value is returned. Any other entry type counts as no result.
        return if (((entry != null) && (entry.getValue() is TranslateResult))) entry.getValue() as TranslateResult else null
    }

    /**
     * 打开单词翻译结果窗口
     */
    private fun openWordResult(
        pair: Pair<Boolean, ImageCache.CropInfo?>,
    ) {
        // Word mode sets the tab but, unlike paragraph mode, never resets the start index.
        translateTab = TranslateTabType.WORD.getValue()
        val a1 = viewModel
        val m = a1.getCurrentPaperPage()
        val cropInfo = pair.second
        val h = PageArguments.create(m, cropInfo, pair.first, translateTab)
        if ((h != null)) {
            val h1 = h.put("trans_page_index", a1.getCurrentIndex().getValue())
                .put("trans_total_size", a1.getPaperPages().size)
            val c = liveData
            h1.put("trans_data_bus", c.getResultLiveData())
                .put("update_index_action", c.getPageIndex())
                .put("trans_request_action", c.getPageCount())
                .put("trans_entry", a1.getEditContext().getParam(ConfigKeys.TRANS_ENTRY, "default"))
                .put("key_tab_sync_action", c.getTitleText().getValue())
            h.setTabType(translateTab)
            // This is the same message the paragraph and full modes use; only the tab type
            // differs.
            MessageBus.getInstance()
                .sendMessage(MessageDef.MSG_OPEN_COMMON_WORD_RESULT_WINDOW, 0, 0, h)
        }
    }

    /**
     * 打开全文翻译结果窗口
     */
    private fun openFullResult(
        pair: Pair<Boolean, ImageCache.CropInfo?>,
    ) {
        // Full mode follows the word-mode flow with the FULL tab.
        translateTab = TranslateTabType.FULL.getValue()
        val a1 = viewModel
        val m = a1.getCurrentPaperPage()
        val cropInfo = pair.second
        val h = PageArguments.create(m, cropInfo, pair.first, translateTab)
        if ((h != null)) {
            val h1 = h.put("trans_page_index", a1.getCurrentIndex().getValue())
                .put("trans_total_size", a1.getPaperPages().size)
            val c = liveData
            h1.put("trans_data_bus", c.getResultLiveData())
                .put("update_index_action", c.getPageIndex())
                .put("trans_request_action", c.getPageCount())
                .put("trans_entry", a1.getEditContext().getParam(ConfigKeys.TRANS_ENTRY, "default"))
                .put("key_tab_sync_action", c.getTitleText().getValue())
            h.setTabType(translateTab)
            // The window is chosen by the tab type carried in the arguments.
            MessageBus.getInstance()
                .sendMessage(MessageDef.MSG_OPEN_COMMON_WORD_RESULT_WINDOW, 0, 0, h)
        }
    }

    /**
     * 全文翻译
     */
    fun translateFull() {
        // Posting null clears any earlier result on the shared result LiveData before the new
        // window is opened.
        liveData.getResultLiveData().postValue(null)
        val m = viewModel.getCurrentPaperPage()
        if ((m != null)) {
            loadTranslateData(
                m,
                ValueCallback<Pair<Boolean, ImageCache.CropInfo?>> { value ->
                    openFullResult(value)
                },
                true
            )
        }
    }

    /**
     * 段落翻译
     */
    fun translateParagraph() {
        // The earlier result is cleared the same way before paragraph loading.
        liveData.getResultLiveData().postValue(null)
        val m = viewModel.getCurrentPaperPage()
        if ((m != null)) {
            loadTranslateData(
                m,
                ValueCallback<Pair<Boolean, ImageCache.CropInfo?>> { value ->
                    openParagraphResult(value)
                },
                true
            )
        }
    }

    /**
     * 上报"翻译结果展示"
     */
    fun reportTranslateEvent() {
        // This runs from the constructor's export listener, so it reads whatever page is current
        // when the export finishes.
        val context = viewModel.getEditContext()
        val m = viewModel.getCurrentPaperPage()
        SyneToReporter.reportTransResultShow(context, m?.getPageInfo())
    }

    /**
     * 加载指定页翻译数据（不显示加载提示）
     */
    private fun loadPageData(
        m: PaperImagePreviewViewModel<PaperResultPage>?,
    ) {
        // A null page throws here. The caller passes a page re-read from the list after the export
        // completes.
        val page = m!!
        // Loads quietly, with no loading prompt. The result is posted to both windows' LiveData by
        // onPageTranslated.
        loadTranslateData(
            page,
            ValueCallback<Pair<Boolean, ImageCache.CropInfo?>> { value ->
                onPageTranslated(
                    page,
                    value
                )
            },
            false
        )
    }

    /**
     * 发送原图编辑数据给 H5 页面
     * 与 sendBilingualData 结构一致，data_type 为 "edit_origin"
     */
    private fun sendEditOriginData(
        startIndex: Int, endIndex: Int, langConfig: TranslateArgs, windowId: Int,
    ) {
        val json = JSONObject()
        try {
            // total is the full page count, and index is the first page of this batch. The
            // receiving page can place each item by that offset.
            json.put("total", viewModel.getPaperPages().size)
            json.put("index", startIndex)
            val array = JSONArray()
            val endExclusive = endIndex + 1
            // The range is inclusive. For example, 2..4 produces three items.
            for (idx in startIndex..<endExclusive) {
                val resultPage = viewModel.getPaperPages()
                    .get(idx).getPageInfo()
                val item = JSONObject()
                // Pages without a cached result still get an item with the URL, languages and
                // type, but no content arrays.
                val result = getTranslateResult(resultPage!!)
                if ((result != null)) {
                    val resRegions = result.data.resRegions
                    val srcContents = JSONArray()
                    val dstContents = JSONArray()
                    for (region in resRegions) {
                        // The source and translated arrays stay aligned: entry i of each comes
                        // from region i.
                        srcContents.put(region.contextStr)
                        dstContents.put(region.tranContent)
                    }
                    item.put("src_lang_content", srcContents)
                    item.put("dst_lang_content", dstContents)
                }
                item.put("origin_url", resultPage.getOriginalImage()?.getUrl())
                item.put("src_lang", langConfig.getSourceLang())
                item.put("dst_lang", langConfig.getTargetLang())
                item.put("data_type", "edit_origin")
                array.put(item)
            }
            // If anything in the loop throws, json is still sent below, possibly without data.
            json.put("data", array)
        } catch (_: Exception) {
        }
        // A nonzero windowId targets that window; 0 sends the event without a target window.
        if (windowId != 0) {
            JsSdkBridge.getInstance().sendEventToWindow(windowId, "QKEVT_OnReceiveMessage", json)
        } else {
            JsSdkBridge.getInstance().sendEvent("QKEVT_OnReceiveMessage", json)
        }
    }

    /**
     * 框选翻译当前页 —— 结果对导出后打开翻译大纲窗口
     */
    fun translateCurrentPage(
        o: Any?,
    ) {
        // The language config is read at click time and passed to the outline window.
        val k = getLangConfig()
        val a1 = viewModel
        val m = a1.getCurrentPaperPage()
        var q: ListenableFuture<Pair<String, String>>? = null
        if ((m != null)) {
            // Unlike the other click handlers, the future is only checked for null. Loading does
            // not wait for it to complete.
            q = (taskProvider as CyleRioWindowManager).exportResultPair(m)
        }
        if ((q != null)) {
            // Clears the outline status before the new outline flow.
            liveData.getStatusLiveData().postValue(null)
            val m1 = a1.getCurrentPaperPage()
            var w: PaperResultPage? = null
            if ((m1 != null)) {
                w = m1.getPageInfo()
            }
            // The report is sent only when an export future exists. The page info may still be
            // null here.
            SyneToReporter.reportBoxSelectTransClick(a1.getEditContext(), w)
            if ((w != null)) {
                val m3 = a1.getCurrentPaperPage()
                if ((m3 != null)) {
                    val page: PaperResultPage = w
                    val p5 = ValueCallback<Pair<Boolean, ImageCache.CropInfo?>> { value ->
                        openOutlineWindow(page, k, value)
                    }
                    // The loading prompt is shown. Once the image is ready, openOutlineWindow
                    // receives the page, language pair and crop info.
                    loadTranslateData(m3, p5, true)
                }
            }
        }
    }

    /**
     * 全文翻译点击回调
     * 先上报"全文翻译"事件，结果对导出后触发全文翻译
     */
    fun onTranslateStateChanged(
        o: Any?,
    ) {
        // The click is reported before the export. translateFull runs only after the export
        // completes.
        val k = getLangConfig()
        val a1 = viewModel
        val context = a1.getEditContext()
        val m = a1.getCurrentPaperPage()
        SyneToReporter.reportFullTransClick(context, m?.getPageInfo())
        var q: ListenableFuture<Pair<String, String>>? = null
        val m1 = a1.getCurrentPaperPage()
        if ((m1 != null)) {
            q = (taskProvider as CyleRioWindowManager).exportResultPair(m1)
        }
        if ((q != null)) {
            q.addListener(Runnable { translateFull() }, ExecutorHolder.getExecutor())
        }
    }

    /**
     * 收起翻译面板
     */
    fun hideLoading() {
        // This is the body of dismissRunnable. It marks the translate state inactive.
        viewModel.getTranslateState().getActiveLive().postValue(false)
    }

    /**
     * 打开翻译大纲窗口
     * @param w 当前页 PaperResultPage
     */
    fun openOutlineWindow(
        w: PaperResultPage, k: TranslateArgs, pair: Pair<Boolean, ImageCache.CropInfo?>,
    ) {
        // A rotate angle is sent only when the cached result has a nonzero angle and the filtered
        // image was used. For example, angle 90 with a crop image sends 0.
        var predictRotateAngle = 0
        val result = getTranslateResult(w)
        if ((result != null) && ((result.data?.angle ?: 0) != 0) && pair.first) {
            predictRotateAngle = result.data?.angle ?: 0
        }
        val h = OutlineArgs()
        val a1 = viewModel
        // The current index must be non-null here, or !! throws.
        val h1 = h.setPageIndex((a1.getCurrentIndex().getValue())!!.toInt())
        // The path and URL come from the crop info. Both are null when no image was found.
        val withImage = h1.setImagePath(pair.second?.getPath())
            .setTotalSize(a1.getPaperPages().size)
            .setPageUrl(BilingualConfig.getOutlineUrl())
        val h2 = withImage.setImageUrl(pair.second?.getUrl())
        val c = liveData
        // The outline window receives the status LiveData, which onPageTranslated fills, and the
        // page-count event for requesting other pages.
        val h3 = h2.setStatusLiveData(c.getStatusLiveData())
            .setRequestAction(c.getPageCount())
            .setRotateAngle(predictRotateAngle)
            .setLangPair(
                Pair(
                    k.getSourceLang(),
                    k.getTargetLang()
                )
            )
        // Opens the outline window with the assembled arguments.
        MessageBus.getInstance()
            .sendMessage(MessageDef.MSG_OPEN_TRANS_OUTLINE_WINDOW, 0, 0, h3)
    }

    /**
     * 翻译窗口内切换页面，通知 ViewModel 刷新
     */
    fun onPageIndexChanged(integer: Int?) {
        // The value is passed through unchanged, including null.
        viewModel.getCurrentIndex().postValue(integer)
    }

    /**
     * 单词翻译
     */
    fun translateWord() {
        // Word mode clears the previous result the same way before loading.
        liveData.getResultLiveData().postValue(null)
        val m = viewModel.getCurrentPaperPage()
        if ((m != null)) {
            loadTranslateData(
                m,
                ValueCallback<Pair<Boolean, ImageCache.CropInfo?>> { value ->
                    openWordResult(value)
                },
                true
            )
        }
    }

    /**
     * 预加载讯飞资源
     * 只执行一次（xunfeiPending = false 后不再执行）
     */
    fun preloadXunfei(k: TranslateArgs?) {
        // The flag is cleared before loading, so later events skip the preload even if it fails.
        if (xunfeiPending) {
            xunfeiPending = false
            XunfeiHelper.getInstance().loadLib(null)
            XunfeiHelper.getInstance()
                .preloadXunfeiDefaultRes()
        }
    }

    /**
     * 打开双语对照页
     * 上报 → 查翻译结果 → 交给 translateHelper → 加载双语对照页面
     */
    fun openTranslatedPage(
        o: Any?,
    ) {
        // The language config is read at click time, before the export.
        val k = getLangConfig()
        val a1 = viewModel
        val m = a1.getCurrentPaperPage()
        if ((m != null)) {
            // The cached result is read only after the current page's export completes.
            val q = (taskProvider as CyleRioWindowManager).exportResultPair(m)
            // The listener runs on the shared executor after the export completes.
            if ((q != null)) q.addListener(Runnable {
                // The current page is re-read at completion time, so it can differ from m if the
                // page changed. With no current page, !! throws.
                val m1 = a1.getCurrentPaperPage()!!
                    .getPageInfo()
                // The click is reported only after the export, unlike openSourcePage, which
                // reports before.
                SyneToReporter.reportBiTransClick(a1.getEditContext(), m1)
                val result = getTranslateResult(m1!!)
                if ((result != null)) {
                    val c = m1.getOriginalImage()
                        ?.getUrl()
                    val b = k.getSourceLang()
                    val c2 = k.getTargetLang()
                    // The helper stores the result, original image URL and language pair for the
                    // web page to read.
                    translateHelper.setTranslateData(result, c, b, c2)
                    val h = WebWindowParams()
                    // The tab id carries the URL to load. The bilingual page is opened here, the
                    // source-edit page in openSourcePage.
                    h.tabId = BilingualConfig.getBilingualUrl()
                    h.webViewCallback = TranslatedPageHandler(this)
                    MessageBus.getInstance()
                        .sendMessage(MessageDef.LOAD_URL, 0, 0, h)
                } else if (k.isShowOrigin()) {
                    // With no cached result, a toast appears only when isShowOrigin is set.
                    // Otherwise nothing happens.
                    ToastManager.getInstance()
                        .showToast(
                            ResourceUtil.getString(R.string.TransResultPresenter_5ff1f88b),
                            0
                        )
                }
            }, ExecutorHolder.getExecutor())
        }
    }

    /**
     * 打开原图编辑页
     */
    fun openSourcePage(
        o: Any?,
    ) {
        val k = getLangConfig()
        val a1 = viewModel
        val context = a1.getEditContext()
        val m = a1.getCurrentPaperPage()
        // The click is reported before the export, even if no current page exists.
        SyneToReporter.reportSourceEditClick(context, m?.getPageInfo())
        val m2 = a1.getCurrentPaperPage()
        if ((m2 != null)) {
            // As in openTranslatedPage, the cached result is read only after the export completes.
            val q = (taskProvider as CyleRioWindowManager).exportResultPair(m2)
            if ((q != null)) q.addListener(Runnable {
                // As in openTranslatedPage, the page is re-read when the export finishes.
                val m1 = a1.getCurrentPaperPage()!!
                    .getPageInfo()
                val result = getTranslateResult(m1!!)
                if ((result != null)) {
                    val c = m1.getOriginalImage()
                        ?.getUrl()
                    val b = k.getSourceLang()
                    val c2 = k.getTargetLang()
                    translateHelper.setTranslateData(result, c, b, c2)
                    val h = WebWindowParams()
                    // Only the target URL differs from openTranslatedPage.
                    h.tabId = BilingualConfig.getSourceEditUrl()
                    h.webViewCallback = TranslatedPageHandler(this)
                    MessageBus.getInstance()
                        .sendMessage(MessageDef.LOAD_URL, 0, 0, h)
                } else if (k.isShowOrigin()) {
                    // The same toast rule applies when no cached result exists.
                    ToastManager.getInstance()
                        .showToast(
                            ResourceUtil.getString(R.string.TransResultPresenter_5ff1f88b),
                            0
                        )
                }
            }, ExecutorHolder.getExecutor())
        }
    }

    /**
     * 调度自动关闭 —— 闲置一段时间后关闭翻译面板
     * 间隔由 CMS 参数 trans_panel_auto_dismiss_time 决定
     */
    fun scheduleAutoDismiss() {
        // Once the refresh event holds any value, no timer is scheduled.
        if ((viewModel.getStudyEditViewModel().getRefreshEvent().getValue() == null)) {
            // 3000 ms is kept only if the lookup or the parse throws. Otherwise the parsed CMS
            // value is used.
            var j = 3000L
            try {
                j = StringUtils2.parseLong(
                    CMSService.getInstance().getParamConfig(
                        "trans_panel_auto_dismiss_time",
                        "3000"
                    ), 0L
                )
            } catch (_: Throwable) {
            }
            // The same Runnable instance is posted each time, so cancelAutoDismiss can remove it
            // by reference.
            ThreadManager.postDelayed(2, dismissRunnable, j)
        }
    }

    /**
     * 将所有页的译文复制到剪贴板
     */
    fun copyAllText() {
        val sb = StringBuilder()
        val size = viewModel.getPaperPages().size
        // Pages are visited in order, and their texts are joined in that order.
        for (i in 0..<size) {
            val m = viewModel.getPaperPages()
                .get(i)
            // A null page throws here, so every entry in the list must be non-null.
            val w = m?.getPageInfo()!!
            val result = getTranslateResult(w)
            if ((result != null)) {
                var isAppended = false
                for (region in result.data.resRegions) {
                    // Empty translations are skipped, and each kept region ends with a newline.
                    // For example, page A with "x", "", "y" and page B with "z" gives
                    // "x\ny\n\nz\n\n".
                    if (!StringUtils2.isEmpty(region.tranContent)) {
                        sb.append(region.tranContent)
                        sb.append("\n")
                        isAppended = true
                    }
                }
                // A blank line separates pages, but only after pages that contributed text.
                if (isAppended) {
                    sb.append("\n")
                }
            }
        }
        // When nothing was collected, the clipboard is left unchanged and only a toast is shown.
        if (sb.length == 0) {
            ToastManager.getInstance()
                .showToast(
                    ResourceUtil.getString(R.string.TransResultPresenter_5ff1f88b),
                    0
                )
            return
        }
        // "clipboard" is the system clipboard service name.
        val clipboard =
            AppContext.getAppContext().getSystemService("clipboard") as ClipboardManager
        // The clip has an empty label and the joined plain text.
        clipboard.setPrimaryClip(
            ClipData.newPlainText(
                "",
                sb.toString()
            )
        )
        // The success toast appears only after the clip is set.
        ToastManager.getInstance()
            .showToast(
                ResourceUtil.getString(R.string.TransResultPresenter_9fcadc21),
                0
            )
    }

    /**
     * 段落翻译点击回调 —— 结果对导出后触发段落翻译
     */
    fun showTranslateResult(
        o: Any?,
    ) {
        // Reporting happens only when an export future exists, unlike copyAllPages, which reports
        // first.
        val a1 = viewModel
        val m = a1.getCurrentPaperPage()
        var q: ListenableFuture<Pair<String, String>>? = null
        if ((m != null)) {
            q = (taskProvider as CyleRioWindowManager).exportResultPair(m)
        }
        if ((q != null)) {
            val context = a1.getEditContext()
            val m1 = a1.getCurrentPaperPage()
            SyneToReporter.reportSectionTransClick(context, m1?.getPageInfo())
            // Paragraph translation starts after the export completes.
            q.addListener(Runnable { translateParagraph() }, ExecutorHolder.getExecutor())
        }
    }

    /**
     * 页面翻译数据加载完成后的处理
     * - 组装结果参数并发出
     * - 组装大纲参数并发出
     */
    private fun onPageTranslated(
        m: PaperImagePreviewViewModel<PaperResultPage>, pair: Pair<Boolean, ImageCache.CropInfo?>,
    ) {
        // pair.first is the filtered-image flag, and pair.second is the chosen crop info.
        val extra = pair.first
        val entry = pair.second
        // Uses the last tab set by an open method or onTabChanged. Pages loaded in the background
        // therefore follow the current mode.
        val h = PageArguments.create(m, entry, extra, translateTab)
        // The start index is reset for every business id except "scan_document". This is unlike
        // openParagraphResult, where the reset depends on the image flag.
        if ((viewModel.getEditContext()
                .getBizId() != "scan_document")
        ) {
            h.setStartIndex(0)
        }
        val c = liveData
        // Results go to both the result and outline LiveData, so whichever window is open receives
        // this page.
        c.getResultLiveData().postValue(h)
        val outline = OutlineArgs.create(m, entry, extra)
        c.getStatusLiveData().postValue(outline)
    }

    /**
     * 发送双语对照数据给 H5 页面（原文 + 译文 + 单词 + 语言）
     *
     * data_type = "bilingual_comparison"
     */
    private fun sendBilingualData(
        startIndex: Int, endIndex: Int, langConfig: TranslateArgs, windowId: Int,
    ) {
        // The JSON layout matches sendEditOriginData, plus per-region words and languages.
        val json = JSONObject()
        try {
            json.put("total", viewModel.getPaperPages().size)
            json.put("index", startIndex)
            val array = JSONArray()
            val endExclusive = endIndex + 1
            // The range is inclusive, as in collectTasks.
            for (idx in startIndex..<endExclusive) {
                val resultPage = viewModel.getPaperPages()
                    .get(idx).getPageInfo()
                val item = JSONObject()
                val result = getTranslateResult(resultPage!!)
                if ((result != null)) {
                    val resRegions = result.data.resRegions
                    val srcContents = JSONArray()
                    val dstContents = JSONArray()
                    val wordArrays = JSONArray()
                    val langArrays = JSONArray()
                    // For each region, index i holds that region's source text, translation, word
                    // list and languages.
                    for (region in resRegions) {
                        srcContents.put(region.contextStr)
                        dstContents.put(region.tranContent)
                        val regionWords = JSONArray()
                        for (word in region.words) {
                            // Only each word's text is sent.
                            regionWords.put(word.text)
                        }
                        wordArrays.put(regionWords)
                        langArrays.put(JSONArray(region.lang))
                    }
                    item.put("src_lang_content", srcContents)
                    item.put("dst_lang_content", dstContents)
                    item.put("words", wordArrays)
                    item.put("langs", langArrays)
                }
                item.put("origin_url", resultPage.getOriginalImage()?.getUrl())
                item.put("src_lang", langConfig.getSourceLang())
                item.put("dst_lang", langConfig.getTargetLang())
                // The data type is the only field that marks this as bilingual data rather than
                // edit_origin.
                item.put("data_type", "bilingual_comparison")
                array.put(item)
            }
            json.put("data", array)
        } catch (_: Exception) {
        }
        // Same routing as sendEditOriginData: a targeted window when windowId is nonzero, otherwise
        // untargeted.
        if (windowId != 0) {
            JsSdkBridge.getInstance().sendEventToWindow(windowId, "QKEVT_OnReceiveMessage", json)
        } else {
            JsSdkBridge.getInstance().sendEvent("QKEVT_OnReceiveMessage", json)
        }
    }

    /**
     * 缓存图片后回调（在后台线程运行）
     *
     * 1. 没有图片 url → 直接回调并隐藏加载提示
     * 2. 以 url 的 md5 取得缓存路径，写入图片仓库
     * 3. 回调 Pair(是否使用增强图, 裁剪信息)
     */
    private fun cacheTranslateResult(
        element: ImageCache.CropInfo?,
        callback: ValueCallback<Pair<Boolean, ImageCache.CropInfo?>>,
        flag: Boolean,
        presenter: TransResultPresenter2,
        imageCache: ImageCache,
        resultPage: PaperResultPage,
        showLoading: Boolean,
    ) {
        // Without an image URL there is nothing to cache. The element is passed on as is, and
        // loading is hidden even when showLoading is false.
        val imageUrl: String? = if (element != null) element.getUrl() else null
        if (StringUtils2.isEmpty(imageUrl)) {
            callback.onReceiveValue(Pair(java.lang.Boolean.valueOf(flag), element))
            presenter.viewModel.getLoadingLive().postValue(false)
            return
        }
        // The MD5 of the URL is the download key. The entry for that key gives the cache path.
        val urlMd5 = CryptoUtil.md5Hex(imageUrl)
        val cachePath = CacheEntry2.ImageCacheEntry.getCachePath(
            CameraCacheJsApi.downloadImage(
                urlMd5,
                if (element != null) element.getUrl() else null,
                true,
                null
            )
        )
        val info: EditResultPage = resultPage.getInfo()
        // The flag picks the enhanced or display image signature, matching whether the element
        // came from the filtered result.
        val image: RequestSignature? = if (flag) info.getEnhancedImage() else info.getDisplayImage()
        // Records the cache path and URL against that image signature before the callback runs.
        imageCache.update(
            image,
            cachePath,
            if (element != null) element.getUrl() else null
        )
        // This callback runs on the background thread; loading is hidden after it returns, and
        // only if showLoading is set.
        callback.onReceiveValue(Pair(java.lang.Boolean.valueOf(flag), element))
        if (showLoading) {
            presenter.viewModel.getLoadingLive().postValue(false)
        }
    }

    /**
     * 单词翻译点击回调 —— 结果对导出后触发单词翻译
     */
    fun onRefreshRequested(
        o: Any?,
    ) {
        // The click is reported before the export. translateWord runs only after the export
        // completes.
        val k = getLangConfig()
        val a1 = viewModel
        val context = a1.getEditContext()
        val m = a1.getCurrentPaperPage()
        var q: ListenableFuture<Pair<String, String>>? = null
        SyneToReporter.reportWordTransClick(context, m?.getPageInfo())
        val m1 = a1.getCurrentPaperPage()
        if ((m1 != null)) {
            q = (taskProvider as CyleRioWindowManager).exportResultPair(m1)
        }
        if ((q != null)) {
            q.addListener(Runnable { translateWord() }, ExecutorHolder.getExecutor())
        }
    }

    /**
     * 切换翻译模式 Tab
     */
    fun onTabChanged(tab: String) {
        // An empty tab leaves the current mode in place.
        if (!TextUtils.isEmpty(tab)) {
            translateTab = tab
        }
    }

    /**
     * 切换页面回调
     * - 取出目标页 ViewModel
     * - 结果对导出后加载该页翻译数据
     */
    fun onIndexSelected(
        integer: Int?,
    ) {
        // A null index or one outside the page list throws here.
        val intValue = integer!!
        val a1 = viewModel
        val m = a1.getPaperPages()
            .get(intValue)
        var q: ListenableFuture<Pair<String, String>>? = null
        if ((m != null)) {
            q = (taskProvider as CyleRioWindowManager).exportResultPair(m)
        }
        if ((q != null)) {
            // The page is fetched again for the listener, which then loads it quietly.
            val m1 = a1.getPaperPages()
                .get(intValue)
            q.addListener(Runnable { loadPageData(m1) }, ExecutorHolder.getExecutor())
        }
    }

    /**
     * 取消自动关闭
     */
    fun cancelAutoDismiss(
        o: Any?,
    ) {
        // Removes a pending auto-dismiss. Does nothing if none is posted.
        ThreadManager.removeRunnable(dismissRunnable)
    }

    /**
     * 释放资源 —— 清除 translateHelper 中的翻译数据
     */
    fun release() {
        // Clears only the helper's data.
        translateHelper.clear()
    }

    /**
     * 把函数包装成 Observer
     */
    private class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T> {

        /**
         * Passes each LiveData value straight to the wrapped function.
         */
        override fun onChanged(value: T) {
            function(value)
        }
    }
}
