/*
 * Shows a local cache cleaning page and drives it through a scan, a user selection and a clean.
 * The constructor builds a fixed stack of views: a header, a temporary-cache card, and three cards
 * for downloads and other items. It shows the category tree at once, then rescans in the
 * background and swaps in the result after a delay. pageStatus moves between SCAN, NORMAL and
 * CLEAN, and clean and checkbox clicks are ignored while scanning. Opening a download category
 * snapshots the total size and sets pendingRefresh, so the next activation refills download sizes
 * and reports the change. Most steps send statistics with byte sizes divided down to MiB.
 */
package com.alrivik.feature.cleaner.quarkinfopage

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import function.UnaryFunction
import cleaner.OpenFlutterBrowserTask
import cleaner.OpenQuarkDownloadTask
import cleaner.selectSpecialItems
import app.cleaner2.CleanerManager
import app.cleaner3.CleanerStats
import app.cache.clean.CacheCleanStats as CleanPageStats
import com.alrivik.business.stat.ut.AccountDefine
import com.alrivik.config.PathConfig
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.base.AbsLifecycleWindow
import com.alrivik.feature.cleaner.data.CleanerExpandedData
import com.alrivik.feature.cleaner.quarkinfopage.view.CleanCommonView
import com.alrivik.feature.cleaner.quarkinfopage.view.CleanQuarkInfoHeaderView
import com.alrivik.feature.cleaner.quarkinfopage.view.CleanTempCacheView
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.personal.mianpage.AccountPageConfig
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.TitleBar
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.thread.ThreadManager
import crypto.CryptoUtil
import java.io.File
import app.filetype.MemoryInfo
import messaging.MessageBus
import org.json.JSONObject
import app.camera.contract.ExtendedPageInfo
import spm.ParamBuilder
import helper.StatusBarHelper
import util.DimenUtil

/**
 * The lint suppression covers a window that is only built in code with a window manager and an
 * extras map, never through the standard View constructors.
 */
@SuppressLint("ViewConstructor")
class CleanQuarkInfoWindow(
    context: Context,
    windowManager: WindowManager2,
    extras: Map<String, String>?
) : AbsLifecycleWindow(context, windowManager), ExtendedPageInfo {

    private val context: Context
    internal val windowManager3: WindowManager2
    /**
     * Read from the "src" extra, with "other" when extras are null or lack the key; it is passed
     * to every CleanerStats report and appears as both src and entry in getExtras.
     */
    private val source: String
    /**
     * SCAN until the first background scan lands, CLEAN from a clean click until the header's
     * completion callback, NORMAL otherwise; only NORMAL lets onWindowStateChange refresh the
     * download cards.
     */
    private var pageStatus: CleanQuarkInfoPageStatus
    /**
     * Starts as an empty tree and is replaced in onDataReloaded; later clicks, cleaning and
     * refreshes all read and mutate this one object.
     */
    private var cleanData: CleanerExpandedData
    /**
     * Sum in bytes of the checked video, document and image sections only; recomputed from the
     * tree after every reload, checkbox change and clean rather than adjusted by deltas.
     */
    private var selectedSize: Long = 0L
    /** 打开下载管理页前的缓存大小快照 */
    private var snapshotSize: Long = 0L
    /** 标记是否打开过下载管理页并等待回到本页后刷新数据 */
    private var pendingRefresh: Boolean = false

    internal lateinit var headerView: CleanQuarkInfoHeaderView
    private lateinit var dataListContainer: LinearLayout
    private lateinit var tempCacheView: CleanTempCacheView
    private lateinit var myDownloadCommonView: CleanCommonView
    private lateinit var otherDownloadCommonView: CleanCommonView
    private lateinit var nessCommonView: CleanCommonView
    /**
     * Starts equal to SUB_TYPE_MINE_DOWNLOAD and is overwritten in openDownloadCategory; it only
     * names the category in the manage-result report.
     */
    private var selectedDownloadType: Int

    init {
        this.context = context
        windowManager3 = windowManager
        source = extras?.get("src") ?: "other"
        pageStatus = CleanQuarkInfoPageStatus.SCAN
        cleanData = CleanerExpandedData()
        // Used below as the title bar's top margin, so the title bar sits beneath the status bar
        // area while the page's own backgrounds extend up behind it.
        val statusBarHeight: Int = StatusBarHelper.getStatusBarHeight(context)
        selectedDownloadType = 30
        setStatusBarShow(false)
        // Children of layerContainer are added back to front: the full-window colour, then the top
        // gradient, then the vertical layout holding the title bar and the scroll view, so later
        // views draw over earlier ones.
        run {
            val viewBg = View(context)
            val bgColor: Int = if (isNightTheme()) {
                -0x1000000
            } else {
                ResourceUtil.getColor("OnPage_Bg_Grey1")
            }
            viewBg.setBackgroundColor(bgColor)
            // The background fills the window.
            layerContainer.addView(viewBg, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // This 440 dp gradient lies behind the header area and is also handed to the header's
            // pre-draw listener below.
            val viewTopBackground = View(context)
            viewTopBackground.setBackground(getTopBackground())
            layerContainer.addView(
                viewTopBackground, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DimenUtil.dpToPx(440f)
                )
            )
            val layout = LinearLayout(context)
            val titleBarMaxHeight: Int = DimenUtil.dpToPx(60f)
            layout.setOrientation(LinearLayout.VERTICAL)
            layout.setBackgroundColor(Color.TRANSPARENT)
            layerContainer.addView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            val titleBar = TitleBar(context)
            titleBar.setTitle("本地缓存清理")
            titleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"))
            titleBar.setTitleBarListener(BackClickListener(this))
            titleBar.setBackgroundColor(Color.TRANSPARENT)
            val paramTitleBar = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleBarMaxHeight)
            paramTitleBar.topMargin = statusBarHeight
            layout.addView(titleBar, paramTitleBar)
            val scrollView = ScrollView(context)
            scrollView.setBackgroundColor(Color.TRANSPARENT)
            layout.addView(scrollView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            val containerLayout = LinearLayout(context)
            containerLayout.setBackgroundColor(Color.TRANSPARENT)
            containerLayout.setOrientation(LinearLayout.VERTICAL)
            // The content must be allowed to exceed the screen for the ScrollView to scroll.
            scrollView.addView(containerLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // Before any scan finishes, the header shows total and available device memory from
            // MemoryInfo.
            headerView = CleanQuarkInfoHeaderView(context)
            headerView.updateStorageInfo(
                MemoryInfo.getTotalMemory(),
                MemoryInfo.getAvailableMemory()
            )
            containerLayout.addView(headerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            headerView.viewTreeObserver.addOnPreDrawListener(HeaderPreDrawListener(this, viewTopBackground))
            dataListContainer = LinearLayout(context)
            dataListContainer.setOrientation(LinearLayout.VERTICAL)
            dataListContainer.setBackgroundColor(Color.TRANSPARENT)
            containerLayout.addView(dataListContainer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // Both callbacks pass this window explicitly; the clean and checkbox handlers reject
            // input while pageStatus is SCAN.
            tempCacheView = CleanTempCacheView(context)
            tempCacheView.onCleanClickListener = { onCleanClick(this) }
            tempCacheView.onCheckBoxClickListener = { type, checked -> onCheckBoxChanged(this, type, checked) }
            val tempCacheParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            tempCacheParams.setMarginStart(DimenUtil.dpToPx(MARGIN_DP))
            tempCacheParams.setMarginEnd(DimenUtil.dpToPx(MARGIN_DP))
            dataListContainer.addView(tempCacheView, tempCacheParams)
            val spacing1 = View(context)
            dataListContainer.addView(
                spacing1,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(GROUP_SPACING_DP))
            )
            // Cards are stacked in a fixed order: temporary cache, my downloads, the ness card,
            // then other downloads, each followed by a spacer GROUP_SPACING_DP tall.
            myDownloadCommonView = CleanCommonView(context)
            myDownloadCommonView.onRightButtonClickListener = UnaryFunction { type -> onMyDownloadClick(this, type) }
            val downloadParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            downloadParams.setMarginStart(DimenUtil.dpToPx(MARGIN_DP))
            downloadParams.setMarginEnd(DimenUtil.dpToPx(MARGIN_DP))
            dataListContainer.addView(myDownloadCommonView, downloadParams)
            val spacing2 = View(context)
            dataListContainer.addView(
                spacing2,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(GROUP_SPACING_DP))
            )
            // Unlike the two download cards, this card gets no right-button listener, so it opens
            // no category page.
            nessCommonView = CleanCommonView(context)
            val nessParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            nessParams.setMarginStart(DimenUtil.dpToPx(MARGIN_DP))
            nessParams.setMarginEnd(DimenUtil.dpToPx(MARGIN_DP))
            dataListContainer.addView(nessCommonView, nessParams)
            val spacing3 = View(context)
            dataListContainer.addView(
                spacing3,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(GROUP_SPACING_DP))
            )
            otherDownloadCommonView = CleanCommonView(context)
            otherDownloadCommonView.onRightButtonClickListener = UnaryFunction { type -> onOtherDownloadClick(this, type) }
            val otherParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            otherParams.setMarginStart(DimenUtil.dpToPx(MARGIN_DP))
            otherParams.setMarginEnd(DimenUtil.dpToPx(MARGIN_DP))
            dataListContainer.addView(otherDownloadCommonView, otherParams)
            val spacing4 = View(context)
            dataListContainer.addView(
                spacing4,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(GROUP_SPACING_DP))
            )
        }
        // Taken before the scan is even queued, so the reported durations cover waiting for the
        // background thread as well as the scan itself.
        val scanStartTimeMs: Long = System.currentTimeMillis()
        pageStatus = CleanQuarkInfoPageStatus.SCAN
        // The category tree fills the cards immediately while the header shows a calculating
        // state; cleanData itself stays the empty default until onDataReloaded swaps in the scan
        // result.
        val localCleanData: CleanerExpandedData = CleanerManager.getInstance().getCategoryTree()
        updateListViews(localCleanData)
        headerView.showCalculating()
        ThreadManager.execute { reportScanResult(scanStartTimeMs, this) }
        CleanPageStats.reportPageShow(mapOf("spm-cnt" to "a2s0k.cleaning.0.0"))
    }

    /**
     * Runs the full scan, reports sizes and timing, then posts onDataReloaded to the UI thread
     * after REFRESH_DELAY_MS. Every per-type lookup takes the first top-level section of that type
     * and counts a missing section or a null list as zero.
     */
    private fun reportScanResult(scanStartTimeMs: Long, window: CleanQuarkInfoWindow) {
        val localCleanData: CleanerExpandedData = CleanerManager.getInstance().scan()
        val memTotal: Long = MemoryInfo.getTotalMemory()
        val memAvailable: Long = MemoryInfo.getAvailableMemory()
        CleanerStats.reportQuickCleaningSizes(
            localCleanData, memTotal, memAvailable,
            System.currentTimeMillis() - scanStartTimeMs, window.source
        )
        val list = localCleanData.list
        val video: CleanerExpandedData? = list?.firstOrNull { item -> item.type == SUB_TYPE_VIDEO }
        val docSize: Long = list?.firstOrNull { item -> item.type == SUB_TYPE_DOC }?.size ?: 0L
        val imgSize: Long = list?.firstOrNull { item -> item.type == SUB_TYPE_IMG }?.size ?: 0L
        val mineDownloadData: CleanerExpandedData? = list?.firstOrNull { item -> item.type == SUB_TYPE_MINE_DOWNLOAD }
        val otherDownloadSize: Long =
            list?.firstOrNull { item -> item.type == SUB_TYPE_OTHER_DOWNLOAD }?.size ?: 0L
        val nessSize: Long =
            list?.firstOrNull { item -> item.type == SUB_TYPE_NESS }?.size ?: 0L
        // The temporary-cache figure is video plus document plus image; for example 300 MiB, 50
        // MiB and 20 MiB give 370 MiB.
        val tempCacheSize: Long = (video?.size ?: 0L) + docSize + imgSize
        val appCacheSize: Long = localCleanData.size
        val usedMem: Long = memTotal - memAvailable
        // Integer division truncates each MiB figure, so a section of 1,572,864 bytes (1.5 MiB) is
        // reported as 1.
        CleanPageStats.reportSizeCount(
            appCacheSize / 1048576, usedMem / 1048576,
            memTotal / 1048576, tempCacheSize / 1048576,
            (video?.size ?: 0L) / 1048576,
            docSize / 1048576, imgSize / 1048576,
            (mineDownloadData?.size ?: 0L) / 1048576,
            otherDownloadSize / 1048576, nessSize / 1048576
        )
        CleanPageStats.reportCacheScan(localCleanData, System.currentTimeMillis() - scanStartTimeMs)
        // The result is shown only after REFRESH_DELAY_MS (1200 ms), counted from the end of the
        // scan and reports, not from the start of the page.
        ThreadManager.postDelayed(
            ThreadManager.THREAD_UI,
            Runnable {
                window.onDataReloaded(localCleanData)
            },
            REFRESH_DELAY_MS
        )
    }

    /**
     * Sets the checked flag on the first matching item from selectSpecialItems, then recomputes
     * selectedSize over the whole tree. If no item matches the type, nothing is flagged, yet the
     * report is still sent with size 0; types other than video, document and image are reported as
     * "unknown".
     */
    private fun onCheckBoxChanged(window: CleanQuarkInfoWindow, type: Int, checked: Boolean) {
        if (window.pageStatus == CleanQuarkInfoPageStatus.SCAN) {
            return
        }
        val items = selectSpecialItems(window.cleanData)
        val matched: CleanerExpandedData? = items.firstOrNull { item -> item.type == type }
        matched?.checked = checked
        window.selectedSize = window.sumCheckedSize(window.cleanData)
        val categoryName: String = when (type) {
            SUB_TYPE_VIDEO -> "audio_video"
            SUB_TYPE_DOC -> "doc_preview"
            SUB_TYPE_IMG -> "image_thumbnail"
            else -> "unknown"
        }
        val size = matched?.size ?: 0L
        if (checked) {
            CleanPageStats.reportCacheSelectClick(size, categoryName)
        } else {
            CleanPageStats.reportCacheUnselectClick(size, categoryName)
        }
    }

    /**
     * Reports the selection, switches to CLEAN, starts the header animation, marks the
     * temporary-cache sections as cleaning and redraws, then hands the actual deletion to a
     * background task.
     */
    private fun onCleanClick(window: CleanQuarkInfoWindow) {
        if (window.pageStatus == CleanQuarkInfoPageStatus.SCAN) {
            return
        }
        CleanerStats.reportPreCleaning(window.cleanData, window.selectedSize, window.source)
        val map = ArrayList<String>()
        val items = selectSpecialItems(window.cleanData) as MutableList<CleanerExpandedData>
        // "cache" is added once if any special item is checked, and "other_other_download" if the
        // other-download section is checked; with both, the joined report value is
        // "cache;other_other_download", and with neither it is an empty string.
        if (items.isNotEmpty() && items.any { item -> item.checked }) {
            map.add("cache")
        }
        val others = window.cleanData.list
        val otherDownload: CleanerExpandedData? = others?.firstOrNull { item -> item.type == SUB_TYPE_OTHER_DOWNLOAD }
        if (otherDownload != null && otherDownload.checked) {
            map.add("other_other_download")
        }
        val categoryNames = map.joinToString(";")
        CleanPageStats.reportCleanClick(window.selectedSize / 1048576, categoryNames)
        val cleanStartTimeMs: Long = System.currentTimeMillis()
        val currentDataSize: Long = window.cleanData.size
        // While CLEAN, onWindowStateChange skips its download refresh; the status returns to
        // NORMAL only in onCleanFinished, which the header is given as its completion callback.
        pageStatus = CleanQuarkInfoPageStatus.CLEAN
        // For example, a tree of 800 MiB with 120 MiB selected gives the header 120 MiB to clean
        // and 680 MiB remaining.
        val remainingSize: Long = currentDataSize - window.selectedSize
        val cleaningSize: Long = window.selectedSize
        window.headerView.startClean(
            cleaningSize,
            remainingSize
        ) { window.onCleanFinished() }
        val sections = window.cleanData.list
        if (sections != null) {
            // Every video, image and document section gets CLEANING_STATE, whether checked or not,
            // before the lists redraw.
            for (section in sections) {
                val type = section.type
                if (type == SUB_TYPE_VIDEO || type == SUB_TYPE_IMG || type == SUB_TYPE_DOC) {
                    section.state = CLEANING_STATE
                }
            }
        }
        window.updateListViews(window.cleanData)
        // The cleaning state and header animation apply on the UI thread, while cleanSelected
        // runs inside reportCleanResult on a worker thread.
        ThreadManager.execute { window.reportCleanResult(window, cleanStartTimeMs, cleaningSize) }
    }

    /**
     * Runs from the background task started in onCleanClick. The copy is taken before
     * cleanSelected mutates the shared tree, so beforeSize is the pre-clean total; cleaningSize
     * comes from the click, not from a fresh measurement.
     */
    private fun reportCleanResult(
        window: CleanQuarkInfoWindow,
        cleanStartTimeMs: Long,
        cleaningSize: Long
    ) {
        val snapshotData: CleanerExpandedData = CleanerExpandedData.copy(window.cleanData)
        CleanerManager.getInstance().cleanSelected(window.cleanData)
        // Recomputed after cleaning; afterSize is beforeSize minus the cleaned amount.
        // For example, 500 MiB before with 20 MiB cleaned reports 480 MiB.
        window.selectedSize = window.sumCheckedSize(window.cleanData)
        val costMs: Long = System.currentTimeMillis() - cleanStartTimeMs
        CleanerStats.reportPostCleaning(
            window.cleanData,
            window.selectedSize,
            costMs,
            window.source
        )
        val beforeSize: Long = snapshotData.size
        val afterSize: Long = beforeSize - cleaningSize
        CleanPageStats.reportCleanResult(
            beforeSize / 1048576,
            afterSize / 1048576,
            cleaningSize / 1048576,
            costMs, true
        )
        // Header and lists are refreshed on the UI thread only CLEAN_FINISH_DELAY_MS (500 ms)
        // after the reports are sent.
        ThreadManager.postDelayed(
            ThreadManager.THREAD_UI,
            Runnable {
                window.refreshSizeView(cleaningSize)
            },
            CLEAN_FINISH_DELAY_MS
        )
    }

    /**
     * updateSize recomputes the tree totals after cleaning, so the header receives the amount that
     * was cleaned together with the new total before the cards redraw.
     */
    private fun refreshSizeView(cleanTargetSize: Long) {
        cleanData.updateSize()
        headerView.onCleanFinished(cleanTargetSize, cleanData.size)
        updateListViews(cleanData)
    }

    /**
     * A null or empty section list leaves every card untouched, the temporary-cache card included.
     * That card receives the whole tree, while each download or ness card receives only the
     * section whose type it matches.
     */
    private fun updateListViews(localCleanData: CleanerExpandedData) {
        val sections = localCleanData.list
        if (sections.isNullOrEmpty()) {
            return
        }
        tempCacheView.setData(localCleanData)
        for (section in sections) {
            when (section.type) {
                SUB_TYPE_MINE_DOWNLOAD -> myDownloadCommonView.setData(section)
                SUB_TYPE_OTHER_DOWNLOAD -> otherDownloadCommonView.setData(section)
                SUB_TYPE_NESS -> nessCommonView.setData(section)
            }
        }
    }

    /**
     * Both download cards route to openDownloadCategory with the type the card reports.
     */
    private fun onMyDownloadClick(window: CleanQuarkInfoWindow, type: Int) {
        window.openDownloadCategory(type)
    }

    private fun onOtherDownloadClick(window: CleanQuarkInfoWindow, type: Int) {
        window.openDownloadCategory(type)
    }

    /**
     * Only checked top-level sections of types 27 to 29 count; checked download sections never do.
     * For example, video 300 MiB checked, documents 50 MiB unchecked and images 20 MiB checked
     * give 320 MiB, and a null list gives 0.
     */
    private fun sumCheckedSize(data: CleanerExpandedData): Long {
        var total: Long = 0L
        val sections = data.list
        if (sections != null) {
            val checkedSections = mutableListOf<CleanerExpandedData>()
            for (section in sections) {
                if (section.checked) {
                    val type = section.type
                    if (type == SUB_TYPE_VIDEO || type == SUB_TYPE_DOC || type == SUB_TYPE_IMG) {
                        checkedSections.add(section)
                    }
                }
            }
            for (selected in checkedSections) {
                total += selected.size
            }
        }
        return total
    }

    /**
     * Reports the click, snapshots the current total for a later comparison, and opens either the
     * download page or a file browser. The opening step runs directly when logged in; otherwise
     * the login window is requested with the same task as its confirm action.
     */
    private fun openDownloadCategory(type: Int) {
        val categoryName: String = when (type) {
            SUB_TYPE_MINE_DOWNLOAD -> "mine_download"
            SUB_TYPE_OTHER_DOWNLOAD -> "other_download"
            else -> "unknown"
        }
        CleanPageStats.reportManageClick(categoryName)
        // Sizes are recomputed before the snapshot, so the difference reported on return compares
        // against the totals as they stood when leaving.
        cleanData.updateSize()
        snapshotSize = cleanData.size
        // Consumed by the next onWindowStateChange that sees an active state while pageStatus is
        // NORMAL.
        pendingRefresh = true
        val bindSource: AccountDefine.BindSource = AccountDefine.BindSource.CLOUDDRIVE_DOWNLOAD
        val loginSource: AccountDefine.LoginSource = AccountDefine.LoginSource.CLOUDDRIVE_DOWNLOAD
        if (type == SUB_TYPE_MINE_DOWNLOAD) {
            selectedDownloadType = SUB_TYPE_MINE_DOWNLOAD
            val list = cleanData.list
            val downloadData: CleanerExpandedData? = list?.firstOrNull { item -> item.type == SUB_TYPE_MINE_DOWNLOAD }
            val task = OpenQuarkDownloadTask()
            if (AccountManager.getInstance().isLogin()) {
                task.run()
            } else {
                val config = AccountPageConfig()
                config.setReserved(false)
                config.setAccountDefine(
                    AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginSource, AccountDefine.BindSource>(
                        AccountDefine.Style.DEFAULT,
                        AccountDefine.CallMethod.MSG,
                        loginSource,
                        bindSource
                    )
                )
                config.setSubTitle("2")
                config.setOnConfirm(task)
                config.setNeedsLogin(false)
                MessageBus.getInstance()
                    .sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, config)
            }
            return
        }
        if (type == SUB_TYPE_OTHER_DOWNLOAD) {
            selectedDownloadType = SUB_TYPE_OTHER_DOWNLOAD
            val list = cleanData.list
            val otherDownloadData: CleanerExpandedData? =
                list?.firstOrNull { item -> item.type == SUB_TYPE_OTHER_DOWNLOAD }
            // The browser opens the newest entry under the download root, chosen by lastModified.
            // File.listFiles returns null when the path is not a readable directory; in that case,
            // or when the directory is empty, rootDir stays the root and showCountInfo is false.
            var rootDir = PathConfig.getDownloadRootPath()
            val files = File(rootDir).listFiles()
            var newestFileName: String? = null
            if (files != null) {
                val newest = files.maxByOrNull { file -> file.lastModified() }
                if (newest != null) {
                    newestFileName = newest.getName()
                }
            }
            val accountPathName: String = CryptoUtil.encrypt(CloudDriveHelper.getCurrentUid())
            val hasFile: Boolean = !TextUtils.isEmpty(newestFileName)
            if (hasFile) {
                rootDir = "$rootDir/$newestFileName"
            }
            // The browser state is, for example,
            // {"showCountInfo":true,"currentAccountPathName":<encrypted
            // uid>,"expandParams":{"enableStepGoBack":false,"keep_hidden_files":true}}.
            val stateJson = JSONObject()
            stateJson.put("showCountInfo", hasFile)
            stateJson.put("currentAccountPathName", accountPathName)
            val expandParams = JSONObject()
            expandParams.put("enableStepGoBack", false)
            expandParams.put("keep_hidden_files", true)
            stateJson.put("expandParams", expandParams)
            val task = OpenFlutterBrowserTask(rootDir, stateJson)
            if (AccountManager.getInstance().isLogin()) {
                task.run()
            } else {
                val config = AccountPageConfig()
                config.setReserved(false)
                config.setAccountDefine(
                    AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginSource, AccountDefine.BindSource>(
                        AccountDefine.Style.DEFAULT,
                        AccountDefine.CallMethod.MSG,
                        loginSource,
                        bindSource
                    )
                )
                config.setSubTitle("2")
                config.setOnConfirm(task)
                config.setNeedsLogin(false)
                MessageBus.getInstance()
                    .sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, config)
            }
            return
        }
    }

    /**
     * Returns to NORMAL and redraws from cleanData, so the cards show whatever states
     * cleanSelected left on the sections.
     */
    private fun onCleanFinished() {
        pageStatus = CleanQuarkInfoPageStatus.NORMAL
        updateListViews(cleanData)
    }

    /**
     * A three-stop top-to-bottom gradient whose first and last colours match, with a separate set
     * of colours for the night theme.
     */
    private fun getTopBackground(): Drawable {
        val colors: IntArray?
        if (isNightTheme()) {
            colors = intArrayOf(-0x1000000, -0xd0cecb, -0x1000000)
        } else {
            colors = intArrayOf(-0xa0909, -0x1a1001, -0xa0909)
        }
        return GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
    }

    private fun isNightTheme(): Boolean {
        return ResourceUtil.isNightMode()
    }

    /**
     * The shared CleanerManager is reset once the window is destroyed, after the base class has
     * run its own teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        CleanerManager.getInstance().reset()
    }

    /**
     * Adopts the scan result as the working tree, derives selectedSize from the checked flags the
     * scan set, and unlocks clicks by moving to NORMAL.
     */
    fun onDataReloaded(newData: CleanerExpandedData) {
        cleanData = newData
        selectedSize = sumCheckedSize(newData)
        pageStatus = CleanQuarkInfoPageStatus.NORMAL
        updateListViews(newData)
        headerView.showStorageUsed(newData.size)
    }

    /**
     * Acts only on an active state while NORMAL and when at least one download section exists. The
     * download sizes are refilled on every such activation, but the manage-result report is sent
     * only when pendingRefresh was set.
     */
    override fun onWindowStateChange(state: Byte) {
        super.onWindowStateChange(state)
        if (state.toInt() != STATE_ACTIVE || pageStatus != CleanQuarkInfoPageStatus.NORMAL) {
            return
        }
        val sections = cleanData.list ?: return
        val mineDownloadData: CleanerExpandedData? =
            sections.firstOrNull { item -> item.type == SUB_TYPE_MINE_DOWNLOAD }
        val otherDownloadData: CleanerExpandedData? =
            sections.firstOrNull { item -> item.type == SUB_TYPE_OTHER_DOWNLOAD }
        if (mineDownloadData == null && otherDownloadData == null) {
            return
        }
        // The flag and snapshot are copied and cleared before the background work is submitted, so
        // a second activation during that work cannot report the same change twice.
        val shouldRefresh: Boolean = pendingRefresh
        val previousSize: Long = snapshotSize
        pendingRefresh = false
        ThreadManager.submit(
            Runnable {
                CleanerManager.getInstance().fillCloudDownloads(mineDownloadData)
                CleanerManager.getInstance().fillDownloadDirs(otherDownloadData)
                cleanData.updateSize()
                val afterSize: Long = cleanData.size
                if (shouldRefresh) {
                    // For example, a snapshot of 900 MiB and 700 MiB afterwards saves 200 MiB; if
                    // the total grew from 700 to 900, the difference is negative and its absolute
                    // value still reports 200.
                    val saveBytes: Long = previousSize - afterSize
                    val beforeMb: Long = previousSize / 1048576
                    val afterMb: Long = afterSize / 1048576
                    val saveMb: Long = kotlin.math.abs(saveBytes) / 1048576
                    val saveAbsMb: Long = kotlin.math.abs(saveBytes) / 1048576
                    val categoryName: String = when (selectedDownloadType) {
                        SUB_TYPE_MINE_DOWNLOAD -> "mine_download"
                        SUB_TYPE_OTHER_DOWNLOAD -> "other_download"
                        else -> "unknown"
                    }
                    CleanPageStats.reportManageResult(
                        beforeMb, afterMb, saveMb,
                        saveAbsMb, categoryName
                    )
                }
                // The card and header views are updated back on the UI thread after the sizes have
                // been recomputed.
                ThreadManager.post(
                    ThreadManager.THREAD_UI,
                    Runnable {
                        refreshDownloadViews(mineDownloadData, otherDownloadData)
                    }
                )
            }
        )
    }

    /**
     * A null section leaves its card unchanged, while the header always shows the tree's current
     * total.
     */
    private fun refreshDownloadViews(
        mineDownloadData: CleanerExpandedData?,
        otherDownloadData: CleanerExpandedData?
    ) {
        mineDownloadData?.let { myDownloadCommonView.setData(it) }
        otherDownloadData?.let { otherDownloadCommonView.setData(it) }
        headerView.showStorageUsed(cleanData.size)
    }

    override fun getPageName(): String = "Page_cleaning_quark"

    override fun getSpm(): String = ParamBuilder.buildSpm("cleaning_quark", "0", "0")

    override fun getExtras(): MutableMap<String, String> =
        mutableMapOf("ev_ct" to "quark_cleaning", "src" to source, "entry" to source, "qk_tech" to "native")

    /**
     * The sub-type codes are compared with CleanerExpandedData.type throughout, and STATE_ACTIVE
     * is compared with the state byte passed to onWindowStateChange.
     */
    companion object {
        const val defaultValue: Int = 0

        private const val SUB_TYPE_VIDEO = 27
        private const val SUB_TYPE_DOC = 28
        private const val SUB_TYPE_IMG = 29
        private const val SUB_TYPE_MINE_DOWNLOAD = 30
        private const val SUB_TYPE_OTHER_DOWNLOAD = 31
        private const val SUB_TYPE_NESS = 32
        private const val MARGIN_DP = 16f
        private const val GROUP_SPACING_DP = 12f
        private const val REFRESH_DELAY_MS = 1200L
        private const val CLEAN_FINISH_DELAY_MS = 500L
        private const val CLEANING_STATE = 3
        private const val STATE_ACTIVE = 17
    }
}
