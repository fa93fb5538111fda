/*
 * Builds and runs the download list window: a RecyclerView behind a header wrapper, a filter bar
 * with its menu, two empty views, optional promo and speed headers, and a bottom bar and an edit
 * tool bar layered at the bottom. Data arrives through presenter.observeItems into updateData,
 * which keeps the unfiltered list in allTasks, derives the shown list tasks, marks duplicate URLs
 * and hands the result to the adapter. A filter menu choice filters allTasks the same way. Edit
 * mode swaps the bottom bar for the tool bar, and ToolBarRefreshTask recomputes the tool bar
 * buttons from the adapter selection after every change. setPresenter must run before any method
 * that forwards to the presenter.
 */
package com.alrivik.feature.downloadpage.normaldownload

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import m3u8config.CacheConfig
import cms.CmsConfig
import com.bririlin.browser.R
import com.uc.quark.QuarkDownloader
import com.alrivik.feature.video.cache.download.VideoDownloadDispatcher
import com.alrivik.base.system.SystemHelper
import com.alrivik.business.stat.StatAgent
import com.alrivik.business.stat.ut.AccountDefine
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.clouddrive.tornevo.TorneVoManager
import com.alrivik.feature.clouddrive.tornevo.model.SendFileToPCModel
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager
import com.alrivik.feature.downloadpage.dialog.FileMenuDialog
import com.alrivik.feature.downloadpage.normaldownload.dialog.ReNameDialog
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadBannerConfig
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadFilterHelper
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadFilterItem
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadFilterType
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2
import com.alrivik.feature.downloadpage.normaldownload.view.TransOfficeDialog
import com.alrivik.feature.downloadpage.normaldownload.view.HeaderAdapterWrapper
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadFilterListView
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadFilterMenuView
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadListViewAdapter
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadLoginBanner
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadPageBannerView
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadPageBottomBar
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadPageSpeedHeaderView
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadToolBar
import com.alrivik.feature.downloadpage.normaldownload.view.FileFilterEmptyView
import com.alrivik.feature.downloadpage.normaldownload.view.FileFilterM3U8Banner
import com.alrivik.feature.downloadpage.normaldownload.view.M3U8AutoTransferMP4TipView
import com.alrivik.feature.downloadpage.normaldownload.view.TransPicDialog
import com.alrivik.feature.downloadpage.normaldownload.view.SpeedUpdateTask
import com.alrivik.feature.personal.mianpage.LoginDialogParams
import com.alrivik.feature.relay.SendToPcHelper
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.services.permission.PermissionDescConfig
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.emptyview.LottieEmptyView
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.prodialog.IProDialog
import com.alrivik.ui.prodialog.ProDialogCheckView
import com.alrivik.ui.prodialog.ProDialogClickListener
import com.alrivik.ui.prodialog.ProTextDialog
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.alrivik.ui.widget.BaseTitleBarView
import com.alrivik.ui.widget.TitleBar
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.permission.scene.StorageScene
import com.ucweb.common.util.thread.ThreadManager
import com.ui.edittext.ContextMenuItem
import app.request.DeeplinkRouter
import dimen.DimenUtil
import app.downloader.DownloadTask2 as DownloadTask
import app.download.DownloadFilters
import app.dalvirex.DownloadNotificationHelper
import downloadstat.StatKeys
import hugo.weaving.DebugLog
import java.io.File
import java.text.DateFormat
import java.util.Collections
import java.util.Date
import fv2.KeyValueStore
import message.MessageBus
import mime.DownloadNameResolver
import mvp.Presenter
import org.json.JSONException
import org.json.JSONObject
import appconfig.AppConfig
import app.camera.contract.PageInfo
import spm.SpmUtil
import videotask.VideoCacheTask

/**
 * 下载面板
 */
@SuppressLint("NotifyDataSetChanged")
class DownloadPage(private val context: Context) : BaseTitleBarView(context), DownloadPageViewHost,
    DownloadListViewAdapter.ItemActionListener, DownloadToolBar.ClickListener, PageInfo,
    DownloadLoginBanner.BannerClickListener {

    /**
     * Set only by setPresenter, which casts the given Presenter to DownloadPageView. Reading it
     * earlier throws UninitializedPropertyAccessException; only onBannerClose and onBannerClick
     * check isInitialized first.
     */
    private lateinit var presenter: DownloadPageView


    private var windowCallBack: WindowCallbacks? = null

    /**
     * Holds the latest rename dialog; choosing rename in showFileConsumeDialog replaces it with a
     * fresh instance each time.
     */
    var renameDialog: ReNameDialog? = null
    /**
     * Replaced with a new TransOfficeDialog each time menu code 12 is chosen.
     */
    var pdfTransDialog: TransOfficeDialog? = null
    var pdfTransView: TransPicDialog? = null

    /**
     * Receives true from enterEditMode and false from exitEditMode, after the page has switched
     * its own bars.
     */
    private var editModelListener: EditModelListener? = null

    /**
     * The filtered list the adapter shows. It is null until the first updateData or filter
     * selection, and reportDownloadStats and refreshEmptyView dereference it with !!, so they must
     * not run before then.
     */
    private var tasks: List<DownloadTask2>? = null
    /**
     * Stays false until the window reports state 1. Until then updateSize records the sizes but
     * leaves the bottom bar tip alone.
     */
    private var showSize = false

    /**
     * Last values passed to updateSize; they are stored even while showSize is false.
     */
    var downloadedSize: Long = 0L
    var totalSize: Long = 0L

    /**
     * Unfiltered list, replaced by a copy on each updateData. Filter choices start from it,
     * notifyTaskList sends it, and refreshEmptyView uses its emptiness to choose between the full
     * empty view and the filter empty view.
     */
    private var allTasks: MutableList<DownloadTask2> = ArrayList()

    /**
     * List bottom margin in edit mode, so the last row clears the tool bar.
     */
    private val bottomTitleBarHeight: Int =
        ResourceUtil.getDimension(R.dimen.common_bottom_titlebar_height).toInt()

    /**
     * List bottom margin outside edit mode, so rows clear the bottom bar. The full empty view uses
     * the same margin.
     */
    private val listBottomMargin = ResourceUtil.getDimension(R.dimen.dd94).toInt()

    /**
     * Select-all state for the right title icon. It flips on each right-menu click in edit mode,
     * and exitEditMode and resetSelection set it back to false.
     */
    private var allSelected: Boolean = false

    /**
     * Set only when the M3U8 tip is shown. It is posted for 10,000 ms, and hideBanner can run it
     * early and cancel the pending post.
     */
    private var hideBannerTask: Runnable? = null

    /**
     * Besides the bars and margins, it is the answer canSelect gives the filter list, and it
     * decides whether updateData carries the selection over to the new list.
     */
    private var editMode = false
    /**
     * Starts as the downloader's initialized state. The first window show that finds it false sets
     * it true and shows or loads the list.
     */
    private var downloadEnabled = false

    /**
     * editIcon is the right title icon outside edit mode; uncheckedIcon and checkedIcon show the
     * select-all state inside it.
     */
    private var editIcon: Drawable?
    private var uncheckedIcon: Drawable?
    private var checkedIcon: Drawable?

    //下载list
    val recyclerView: RecyclerView
    /**
     * Wrapped by HeaderAdapterWrapper with one header view, so a RecyclerView position is the
     * adapter position plus one; showMoreDialog relies on that offset.
     */
    internal val adapter: DownloadListViewAdapter

    //banner
    private val loginBanner: DownloadLoginBanner

    //筛选菜单
    internal val filterMenuView: DownloadFilterMenuView
    /**
     * Draws the filter chips. Its pre-draw listener is SpeedHeaderLayoutListener, and choosing a
     * chip opens filterMenuView through the callback from getDownloadFilterViewCallback.
     */
    internal val filterListView: DownloadFilterListView

    //空页面
    private val emptyContainer: FrameLayout
    /**
     * Its Lottie animation is set lazily, the first time both the filtered and the full list are
     * empty.
     */
    private val lottieEmptyView: LottieEmptyView

    private val filterEmptyContainer: FrameLayout
    /**
     * Shown instead of the list when a filter leaves nothing but allTasks still has tasks.
     */
    private val filterEmptyView: FileFilterEmptyView

    /**
     * Visible only while the file-type filter value is "m3u8", both at construction and after each
     * file-type choice.
     */
    internal val m3u8Banner: FileFilterM3U8Banner

    /**
     * Created in init only when the CMS header flag is on and the user is not VIP, or VIP display
     * is allowed. Otherwise it stays null, and every use checks for null.
     */
    internal var speedHeaderView: DownloadPageSpeedHeaderView? = null

    /**
     * Layered at the bottom and visible outside edit mode; enterEditMode hides it and exitEditMode
     * shows it again.
     */
    private val bottomBar: DownloadPageBottomBar
    /**
     * Layered at the bottom over the same spot as bottomBar. enterEditMode shows it and
     * exitEditMode hides it.
     */
    internal val toolBar: DownloadToolBar

    /**
     * Created only when auto transfer is enabled and the one-time flag is still unset;
     * M3u8TipHideTask hides it.
     */
    var m3u8TipView: View? = null

    /**
     * Builds the page in a fixed order: the list and its header banner, the filter views, the
     * empty views, then contentLayout children top to bottom (optional promo banner, optional
     * speed header, empty view, filter list, M3U8 banner, filter empty view, list), and finally
     * the bottom layers.
     */
    init {
        // Window callbacks registered through setWindowCallBacks. Only view lookup, exit, back key
        // and state change do work; the context-menu callbacks and popBackgroundWindow are empty.
        val windowCallbacks = object : WindowCallbacks {
            @DebugLog
            override fun onContextMenuHide() {}

            @DebugLog
            override fun onContextMenuItemClick(item: ContextMenuItem?, obj: Any?) {
            }

            @DebugLog
            override fun onContextMenuShow() {}

            @DebugLog
            override fun onGetViewBehind(view: View?): View? {
                // Only AbsWindow views are looked up, and only when the presenter is a
                // DownloadPagePresenter; any other case yields null.
                return if (view is AbsWindow) (presenter as? DownloadPagePresenter)?.getViewBehind(view) else null
            }

            @DebugLog
            override fun onWindowExitEvent(z: Boolean) {
                // destroy turns the presenter's edit mode off before the empty view is shown and
                // loading stops.
                destroy()
                presenter.showEmptyView()
                presenter.setLoading(false)
            }

            @DebugLog
            override fun onWindowKeyEvent(
                window: AbsWindow?,
                keyCode: Int,
                keyEvent: KeyEvent
            ): Boolean {
                // Only the key-up half of BACK is consumed. It refreshes the list and returns
                // true, so BACK does not reach other handlers; key-down and other keys return
                // false.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_UP) {
                    presenter.refreshList()
                    return true
                }
                return false
            }

            @DebugLog
            override fun onWindowStateChange(window: AbsWindow?, state: Byte) {
                // State 1 is the only state handled: it enables the size tip and tells the
                // presenter the window is showing.
                if (state.toInt() == 1) {
                    showSize = true
                    (presenter as? DownloadPagePresenter)?.onWindowShow()
                    ThreadManager.postDelayed(
                        ThreadManager.THREAD_UI,
                        Runnable { },
                        1000L
                    )

                    // Runs once, on the first show when the downloader was not initialized at
                    // construction. Later shows find downloadEnabled already true.
                    if (!downloadEnabled) {
                        downloadEnabled = true
                        if (tasks != null) {
                            // Cached tasks are shown at alpha 0 and faded to 1 over 200 ms by
                            // AlphaUpdateListener, so the list does not pop in.
                            recyclerView.alpha = 0f
                            adapter.setItems(tasks)
                            adapter.notifyDataSetChanged()

                            val animator = ValueAnimator.ofFloat(0f, 1f)
                            animator.setDuration(200)
                            animator.addUpdateListener(AlphaUpdateListener(this@DownloadPage))
                            animator.start()
                        } else {
                            // No list has loaded yet, so a full reload is requested instead.
                            reloadData()
                        }
                    }
                }
            }

            override fun popBackgroundWindow(window: AbsWindow?) {}
        }
        titleBar.setTitle(ResourceUtil.getString(R.string.download))
        titleBar.setExtraViews(null, null)
        // Read once here; if it is already true, the first-show branch in onWindowStateChange is
        // skipped.
        downloadEnabled = QuarkDownloader.getInstance().isInitialized()
        editIcon = ResourceUtil.getDrawable("title_edit_icon.png")
        uncheckedIcon = ResourceUtil.getThemeDrawable("setting_item_checkbox_off.svg")
        checkedIcon = ResourceUtil.getThemeDrawable("setting_item_checkbox_on.svg")
        setWindowCallBacks(windowCallbacks)
        recyclerView = RecyclerView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            layoutManager = LinearLayoutManager(context)
            // No item animator, so the frequent notifyDataSetChanged calls redraw rows without
            // change animations.
            itemAnimator = null
        }
        adapter = DownloadListViewAdapter(getContext())
        adapter.setListener(this)
        // The wrapper is what the RecyclerView gets. The plain adapter is kept in the adapter
        // field for item data and selection.
        val headerAdapter = HeaderAdapterWrapper(this, adapter)
        //banner
        val bannerLayout: ViewGroup = LinearLayout(context)
        val bannerHeight = ResourceUtil.getDimension(R.dimen.download_login_banner_height).toInt()
        val bannerParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight)
        loginBanner = DownloadLoginBanner(getContext())
        bannerParams.leftMargin = DimenUtil.dpToPx(20f)
        bannerParams.rightMargin = DimenUtil.dpToPx(20f)
        bannerParams.bottomMargin = DimenUtil.dpToPx(20f)
        loginBanner.setBannerClickListener(this@DownloadPage)
        // Hidden until updateData decides from login state, config and the stored date whether it
        // may show.
        loginBanner.visibility = View.GONE
        bannerLayout.addView(loginBanner, bannerParams)
        headerAdapter.addHeaderView(bannerLayout)

        filterMenuView = DownloadFilterMenuView(context)
        filterListView = DownloadFilterListView(context)
        val filterViewCallback: DownloadFilterListView.FilterCallback =
            getDownloadFilterViewCallback()
        val filters = DownloadFilters
        // Filter types and current values come from the DownloadFilters object, so a filter chosen
        // earlier is still applied when a new page is built.
        filterListView.setFilters(filterViewCallback, filters.getFilterTypes())
        filterListView.getViewTreeObserver().addOnPreDrawListener(
            SpeedHeaderLayoutListener(
                this@DownloadPage
            )
        )
        recyclerView.adapter = headerAdapter

        // empty view
        emptyContainer = FrameLayout(context)
        lottieEmptyView = LottieEmptyView(context)
        val emptyParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Same bottom margin as the list, so the empty animation centers over the same area.
        emptyParams.bottomMargin = listBottomMargin
        emptyContainer.addView(lottieEmptyView, emptyParams)
        emptyContainer.visibility = View.GONE

        // 单一类型过滤的 空页面
        filterEmptyContainer = FrameLayout(context)
        filterEmptyView = FileFilterEmptyView(context)
        val filterEmptyParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        filterEmptyParams.bottomMargin = DimenUtil.dpToPx(60f)
        filterEmptyParams.gravity = Gravity.CENTER
        filterEmptyContainer.addView(filterEmptyView, filterEmptyParams)
        filterEmptyContainer.visibility = View.GONE

        // m3u8 banner
        m3u8Banner = FileFilterM3U8Banner(context)
        val m3u8BannerParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        m3u8BannerParams.bottomMargin = DimenUtil.dpToPx(20f)
        m3u8Banner.setOnClickListener(DownloadPageClickListener(this@DownloadPage))
        // Uses the stored file-type filter value, so a page reopened with the "m3u8" filter shows
        // the banner at once.
        m3u8Banner.visibility =
            if ("m3u8" == filters.getFilterValue(DownloadFilterType.FILE_TYPE)) View.VISIBLE else View.GONE

        // Banner data is looked up by member type; null means no promo banner for this user.
        val product = DownloadFilterHelper.getInstance().getBannerData(MemberModel.getInstance().getMemberType())
        val sp = AppConfig.getInstance()
        // Time of the last banner close; 0 means it was never closed, and then the interval check
        // is skipped.
        val lastTs = sp.getLong("banner_close_timestamp", 0L)

        // The label lets return@banner leave only this block, so the rest of init still runs when
        // the banner is suppressed.
        run banner@{
            if (product != null) {
                if (lastTs > 0) {
                    val interval = CmsConfig.getInt("cms_download_page_banner_close_interval", 0)
                    val now = System.currentTimeMillis()
                    // The interval is in days. Example: interval 3 and a close 2 days ago,
                    // 172,800,000 ms, is at most 259,200,000 ms, so the banner stays hidden. With
                    // interval 0 the banner shows again right after any earlier close.
                    if (now - lastTs <= interval * 86400000L) {
                        // 在cms配置关闭间隔内, 不展示banner
                        return@banner
                    }
                }
                val downloadPageBanner = DownloadPageBannerView(context, product)
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DimenUtil.dpToPx(44f)
                )
                contentLayout.addView(downloadPageBanner, layoutParams)

                // 展示banner后
                val properties = HashMap<String, String?>()
                // The exposure event records the activity type, the common cloud-drive parameters
                // and whether the close button is enabled.
                properties["activity_type"] = product["activity_type"]
                properties.putAll(CloudDriveStats.getCommonStatParams())
                properties["close"] =
                    if (CmsConfig.getBoolean("cms_show_download_page_banner_close_btn", false)) "1" else "0"
                StatAgent.onExposureWithParams(StatKeys.DOWNLOAD_BANNER_SHOW, properties)
            }
        }

        // 添加下载页banner
        if (CmsConfig.getBoolean("cms_show_download_page_header", false)
            && (!MemberModel.getInstance().isVip() || CmsConfig.getBoolean(
                "cms_vip_show_download_page_header",
                true
            ))
        ) {
            // Reached only when the CMS header flag is on and either the user is not VIP or the
            // VIP flag, true by default, allows it.
            speedHeaderView = DownloadPageSpeedHeaderView(context)
            speedHeaderView!!.setOnVipClickListener { onSpeedHeaderVipClick() }
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(64f)
            )
            contentLayout.addView(speedHeaderView, layoutParams)

            // 展示疾速banner上报
            StatAgent.onExposure(StatKeys.SPEED_HEADER_SHOW)
        }

        // Added before the filter list, so while it is visible its MATCH_PARENT height fills the
        // space above the filter views.
        contentLayout.addView(
            emptyContainer,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        val filterListParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        filterListParams.bottomMargin = DimenUtil.dpToPx(5f)

        contentLayout.addView(filterListView, filterListParams)
        contentLayout.addView(m3u8Banner, m3u8BannerParams)

        // 单一类型过滤的 空页面
        contentLayout.addView(
            filterEmptyContainer,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        contentLayout.addView(
            recyclerView,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        // The list's bottom margin is set after it is added, because its layoutParams are the
        // LinearLayout params given to addView.
        val listParams = recyclerView.layoutParams as LinearLayout.LayoutParams
        listParams.bottomMargin = listBottomMargin
        recyclerView.layoutParams = listParams

        // bar
        val bottomBarLp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Both bars use BOTTOM gravity in the layer stack; edit mode decides which one is visible.
        bottomBarLp.gravity = Gravity.BOTTOM
        bottomBar = DownloadPageBottomBar(context)
        bottomBar.setOnBarClickListener(DownloadPageBottomBarCallback(this))
        addLayer(bottomBar, bottomBarLp)

        //添加操作bar
        val toolBarLp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        toolBarLp.gravity = Gravity.BOTTOM

        toolBar = DownloadToolBar(context)
        toolBar.setOnClick(this)
        // The clear button gets a fixed label here; the SEND_TO_PC label comes from the relay
        // helper.
        toolBar.getButton(DownloadToolBar.ClickType.CLEAR_RECORDS).setText("清空记录")
        val sendParams =
            toolBar.getButton(DownloadToolBar.ClickType.SEND_TO_PC).layoutParams as LinearLayout.LayoutParams
        // A weight of 1.3 gives the send button more width than its neighbours.
        sendParams.weight = 1.3f
        toolBar.getButton(DownloadToolBar.ClickType.SEND_TO_PC).layoutParams = sendParams
        toolBar.getButton(DownloadToolBar.ClickType.SEND_TO_PC)
            .setText(ResourceUtil.getString(SendToPcHelper.getRelayTitleRes()))
        toolBar.getButton(DownloadToolBar.ClickType.MORE).setText(ResourceUtil.getString(R.string.download_more))
        addLayer(toolBar, toolBarLp)

        // M3U8转MP4气泡提示
        if (CacheConfig.isAutoTransferEnabled()
            && !AppConfig.getInstance().getBoolean(
                "m3u8_auto_transfer_mp4_tip_trigger", false)) {
            // The flag is set before the tip is shown, so later page constructions skip the tip
            // even if it was never seen to the end.
            AppConfig.getInstance().putBoolean(
                "m3u8_auto_transfer_mp4_tip_trigger", true)
            StatAgent.onExposure(StatKeys.M3U8_TIP_SHOW)

            m3u8TipView = M3U8AutoTransferMP4TipView(context)
            val mccLp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            mccLp.gravity = Gravity.BOTTOM or Gravity.END
            mccLp.setMargins(0, 0, DimenUtil.dpToPx(
                16f), DimenUtil.dpToPx(83f))
            addLayer(m3u8TipView, mccLp)
            hideBannerTask = M3u8TipHideTask(this@DownloadPage)
            // The tip hides itself after 10,000 ms unless hideBanner runs the task earlier.
            this.postDelayed(hideBannerTask, 10000)
        }
        // Applies theme colors and the back icon once here; later theme changes call
        // onThemeChanged again.
        onThemeChanged()
        setWindowNickName("DownloadPage")
    }

    /**
     * Runs only after login. Non-VIP or trial users get the purchase panel, and its result
     * refreshes privileges through MemberCallback2; full VIP users just get a refreshed header.
     * The click stat is sent right away, even when login is still pending.
     */
    private fun onSpeedHeaderVipClick() {
        val page = this
        runAfterLogin(
            {
                if (!MemberModel.getInstance().isVip() || MemberModel.getInstance().isTrialVip()) {
                    SaveToPurchasePanelManager.showPurchasePanel(
                        context,
                        null,
                        "download_video_adacc",
                        "fast_download"
                    ) { _ ->
                        MemberModel.getInstance().refreshPrivileges(false, MemberCallback2(page))
                    }
                } else {
                    page.refreshSpeedHeader()
                }
            },
            AccountDefine.EntryInfo.DOWNLOAD_SPEED_UP, AccountDefine.SourceInfo.SPEED_HEADER
        )
        StatAgent.onClick(StatKeys.SPEED_HEADER_VIP_CLICK)
    }

    /**
     * Needs tasks to be non-null. The reported count is the filtered list size, sent with the
     * current filter parameters merged into the common stat map.
     */
    internal fun reportDownloadStats() {
        val taskCount = tasks!!.size
        val properties = HashMap<String, String>()
        DownloadFilters.putFilterParams(properties)
        val eventProperties = CloudDriveStats.getCommonStatParams()
        eventProperties.putAll(properties)
        eventProperties["download_task_count"] = "$taskCount"
        StatAgent.onExposureWithParams(StatKeys.DOWNLOAD_LIST_SHOW, eventProperties)
    }

    /**
     * Converts the task only once the user is logged in; otherwise the login window opens and the
     * conversion runs after login.
     */
    fun transOfficeAfterLogin(
        h: DownloadTask2,
        type: Constant.ConvertType,
        path: String?
    ) {
        val page = this
        runAfterLogin(
            {
                page.presenter.convertItem(h, type, path)
            },
            AccountDefine.EntryInfo.DOWNLOAD_CONVERT, AccountDefine.SourceInfo.FILE_CONVERT)
    }

    /**
     * Runs the hide task at once, then cancels its pending post and clears it, so a second call
     * does nothing.
     */
    fun hideBanner() {
        if (hideBannerTask != null) {
            hideBannerTask!!.run()
            this.removeCallbacks(hideBannerTask)
            hideBannerTask = null
        }
    }

    /**
     * Only works when the page was built with an Activity context; any other context throws
     * ClassCastException here.
     */
    override fun getActivity(): Activity {
        return context as Activity
    }

    override fun getDownloadLoginBanner(): DownloadLoginBanner = loginBanner

    override fun onLeftMenuClick(bar: TitleBar, view: View, item: TitleBar.LeftMenuItem) {
        presenter.refreshList()
    }

    /**
     * In edit mode it toggles select-all; outside edit mode it enters edit mode and reports the
     * edit click with filter parameters.
     */
    override fun onRightMenuClick(bar: TitleBar, view: View, item: TitleBar.RightMenuItem) {
        if (isEditModel()) {
            //全选或者全不选
            if (allSelected) {
                adapter.setAllSelected(false)
                titleBar.setRightIcon(uncheckedIcon)
            } else {
                adapter.setAllSelected(true)

                titleBar.setRightIcon(checkedIcon)
            }
            // Posted, so the tool bar counts selection after the adapter has been updated.
            ThreadManager.post(ToolBarRefreshTask(this))
            allSelected = !allSelected
            adapter.notifyDataSetChanged()
        } else { //进入编辑状态
            enterEditMode()
            val eventProperties = CloudDriveStats.getCommonStatParams()
            DownloadFilters.putFilterParams(eventProperties)
            StatAgent.onClickWithParams(StatKeys.EDIT_CLICK, eventProperties)
        }
    }

    /**
     * A null bar is ignored and the current title bar is kept.
     */
    fun setTitleBar(bar: TitleBar?) {
        if (bar != null) {
            titleBar = bar
        }
    }

    /**
     * The header stays and is refreshed when the after-pay flag is on (the default) or the user is
     * not VIP; otherwise it is hidden. The rows are notified in either case.
     */
    fun refreshSpeedHeader() {
        if (speedHeaderView != null) {
            if (CmsConfig.getBoolean(
                    "cms_show_download_page_header_after_pay",
                    true
                )
                || !MemberModel.getInstance().isVip()
            ) {
                speedHeaderView!!.refresh()
            } else {
                speedHeaderView!!.setVisibility(View.GONE)
            }
        }
        adapter.notifyDataSetChanged()
    }

    @DebugLog
    override fun reloadData() {
        // A plain reload: no list stat, no delay before the empty view updates, and no replacement
        // tasks.
        updateDataAt(false, false)
    }

    fun onPageSelected(index: Int, isAll: Boolean) {
        presenter.setTabVisible(index, isAll)
    }

    @DebugLog
    fun onGetViewBehind(view: View): View? {
        return mCallBacks.onGetViewBehind(view)
    }

    @DebugLog
    fun onWindowKeyEvent(window: AbsWindow, i: Int, keyEvent: KeyEvent): Boolean {
        return mCallBacks.onWindowKeyEvent(window, i, keyEvent)
    }

    fun onWindowExitEvent(z: Boolean) {
        mCallBacks.onWindowExitEvent(z)
    }

    @DebugLog
    fun onWindowStateChange(window: AbsWindow, b: Byte) {
        mCallBacks.onWindowStateChange(window, b)
    }

    @DebugLog
    override fun updateSize(downloadedSize: Long, totalSize: Long) {
        this.downloadedSize = downloadedSize
        this.totalSize = totalSize
        // Sizes are formatted only while showSize is true; values received earlier are shown only
        // when the next update arrives.
        if (showSize) {
            val systemUtil = SystemHelper.systemUtil
            val total = systemUtil.formatSize(totalSize)
            val downloaded = systemUtil.formatSize(this.downloadedSize)
            bottomBar.updateStoreTip(downloaded, total)
        }
    }

    fun onUploadCloudClick(h: DownloadTask2?) {
        if (h != null) {
            presenter.openItem(h)
        }
    }

    fun setOnEditModel(listener: EditModelListener?) {
        this.editModelListener = listener
    }

    override fun setPresenter(presenter: Presenter) {
        this.presenter = presenter as DownloadPageView
        // Turns the presenter's edit mode on right away; destroy turns it off again.
        this.presenter.setEditMode(true)
    }

    /** The presenter set by setPresenter, for the page's Java listeners. */
    fun getPresenter(): DownloadPageView = presenter

    fun onCloudDriveClick() {
        presenter.onClickUploadEntry()
    }

    /**
     * Undoes enterEditMode: clears selection, restores the normal margin and bottom bar, and hides
     * the tool bar, and tells the edit-mode listener.
     */
    fun exitEditMode() {
        allSelected = false
        editMode = false
        bottomBar.visibility = View.VISIBLE
        titleBar.setRightIcon(editIcon)
        adapter.setAllSelected(false)
        adapter.exitEditMode()

        val params = recyclerView.layoutParams as LinearLayout.LayoutParams
        params.bottomMargin = listBottomMargin
        recyclerView.layoutParams = params
        adapter.notifyDataSetChanged()
        toolBar.hide()
        editModelListener?.onEditModeChanged(false)
    }

    fun notifyTaskList() {
        // Sends allTasks, the unfiltered list, not the filtered tasks.
        DownloadNotificationHelper.notifyTasks(allTasks)
    }

    /**
     * Returns the filter list callback. Choosing a chip opens the menu with menuCallback, and a
     * menu choice re-filters the list, refreshes the views and reports stats.
     */
    private fun getDownloadFilterViewCallback(): DownloadFilterListView.FilterCallback {

        val menuCallback: DownloadFilterMenuView.MenuCallback =
            object : DownloadFilterMenuView.MenuCallback {
                override fun onClose(type: DownloadFilterType) {
                    val map = CloudDriveStats.getCommonStatParams()
                    map["filter_type"] = type.getStatName()
                    map["button"] = "close"
                    appendFilterParams(map)
                    StatAgent.onClickWithParams(StatKeys.FILTER_MENU_CLICK, map)
                    // Closing the menu only collapses the chip; the list is not re-filtered.
                    filterListView.collapseCurrent()
                }

                override fun onItemSelected(chooseItem: DownloadFilterItem, type: DownloadFilterType) {
                    val select = chooseItem.getValue()
                    val map = CloudDriveStats.getCommonStatParams()
                    map["filter_type"] = type.getStatName()
                    map["button"] = select
                    appendFilterParams(map)
                    StatAgent.onClickWithParams(StatKeys.FILTER_MENU_CLICK, map)
                    filterMenuView.dismiss()
                    // Filtering starts from allTasks, not from the currently shown tasks, with the
                    // chosen type and value.
                    tasks = DownloadFilters.applyFilter(
                        allTasks,
                        type, chooseItem.getValue()
                    )
                    filterListView.collapseCurrent()
                    filterListView.refreshItem(type)

                    // Duplicate marks are reset for the new list before the adapter sees it, so
                    // the first row per URL key is marked unique.
                    markDuplicateTasks(tasks!!)
                    adapter.setItems(tasks)
                    adapter.notifyDataSetChanged()
                    refreshEmptyView()

                    // 刷新header banner
                    if (speedHeaderView != null) {
                        // The speed header is updated from the new filtered list by a task handed
                        // to ThreadManager.execute.
                        ThreadManager.execute(
                            SpeedUpdateTask(
                                tasks!!,
                                speedHeaderView!!
                            )
                        )
                    }
                    // Only a file-type choice changes the M3U8 banner; other filter types leave it
                    // as it is.
                    if (type == DownloadFilterType.FILE_TYPE) {
                        m3u8Banner.setVisibility(if ("m3u8" == chooseItem.getValue()) View.VISIBLE else View.GONE)
                    }
                    // Runs after tasks has been assigned, so the reported count matches the new
                    // filtered list.
                    reportDownloadStats()
                }
            }
        return object : DownloadFilterListView.FilterCallback {
            override fun canSelect(): Boolean {
                // Returns true only while in edit mode.
                return editMode
            }

            /**
             * Opens the menu for that type with its items and current value, then reports the menu
             * exposure.
             */
            override fun onFilterSelected(type: DownloadFilterType, isSelected: Boolean) {
                val filter = DownloadFilters
                filterMenuView.show(type,
                    filter.getFilterItems(type),
                    filter.getFilterValue(type), menuCallback, isSelected
                )
                val map = CloudDriveStats.getCommonStatParams()
                map["filter_type"] = type.getStatName()
                appendFilterParams(map)
                StatAgent.onExposureWithParams(StatKeys.FILTER_MENU_SHOW, map)
            }

            override fun onFilterCleared() {
                filterMenuView.dismiss()
            }
        }
    }

    /**
     * A null map is ignored; otherwise the current filter parameters are written into it in place.
     */
    internal fun appendFilterParams(map: MutableMap<String, String>?) {
        if (map == null) {
            return
        }
        DownloadFilters.putFilterParams(map)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    /**
     * Reapplies the content background, the empty view theme, the back icon and the speed header
     * theme.
     */
    override fun onThemeChanged() {
        super.onThemeChanged()
        contentLayout.setBackgroundColor(ResourceUtil.getColor("onpage_bg_white1"))

        lottieEmptyView.updateTheme()
        titleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"))
        speedHeaderView?.onThemeChanged()
    }

    /**
     * ---------------------------------------正常下载列表业务部分----------------------------------
     */
    fun onDeleteTask(task: DownloadTask2, deleteOrigin: Boolean) {
        // Called by ItemRefreshTask for each task, before it reloads the page.
        presenter.setItemSelected(task, deleteOrigin)
    }

    private fun enterEditMode() {
        // Posted first, but it reads the selection only when it runs, after the mode switch below.
        ThreadManager.post(ToolBarRefreshTask(this))
        editMode = true
        bottomBar.visibility = View.GONE
        hideBanner()
        titleBar.setRightIcon(uncheckedIcon)
        val params = recyclerView.layoutParams as LinearLayout.LayoutParams
        // Uses the tool bar height as the margin, because the tool bar replaces the bottom bar.
        params.bottomMargin = bottomTitleBarHeight
        recyclerView.layoutParams = params
        toolBar.show()
        adapter.enterEditMode()
        adapter.notifyDataSetChanged()
        // Closes an open filter menu so that it does not stay open over the edit tool bar.
        if (filterMenuView.isShown) {
            filterMenuView.dismiss()
            filterListView.collapseCurrent()
        }
        editModelListener?.onEditModeChanged(true)
    }

    override fun onTasksChanged(delay: Boolean, vararg hs: DownloadTask2) {
        // Replacement tasks go through the same updateData path, with no list stat.
        updateDataAt(false, delay, *hs)
    }

    @DebugLog
    fun openFile(path: String?, mType: String?) {
        presenter.showRenameResult(path, mType)
    }

    fun destroy() {
        // Only turns off the presenter's edit mode; views and posted tasks are left alone.
        presenter.setEditMode(false)
    }

    /**
     * emptyView
     */
    internal fun refreshEmptyView() {
        // Needs tasks to be non-null. Empty filtered and empty full list shows the Lottie view,
        // empty filtered but non-empty full list shows the filter empty view, and any rows hide
        // both.
        if (tasks!!.isEmpty()) {
            if (allTasks.isEmpty()) {
                // The animation and text are set only once; later empty states just show the
                // container.
                if (!lottieEmptyView.isAnimationSet()) {
                    val width = ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_width).toInt()
                    val height = ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_height).toInt()
                    lottieEmptyView.setLottieAnimation(
                        "lottie/empty_list_page/data_download.json", "lottie/empty_list_page/day/images",
                        "lottie/empty_list_page/data_download.json", "lottie/empty_list_page/night/images",
                        width, height
                    )
                    lottieEmptyView.setText(ResourceUtil.getString(R.string.empty_error_anim_page_download_empty))
                }
                emptyContainer.visibility = View.VISIBLE
                filterEmptyContainer.visibility = View.GONE
            } else {
                emptyContainer.visibility = View.GONE
                filterEmptyContainer.visibility = View.VISIBLE
                filterEmptyView.setEmptyTip("没有下载记录")
            }
        } else {
            emptyContainer.visibility = View.GONE
            filterEmptyContainer.visibility = View.GONE
        }
    }

    override fun getPageName(): String {
        return "Page_download_manage"
    }

    override fun getSpm(): String {
        return SpmUtil.build("9101821")
    }

    fun getListDataCount(): Int {
        // Returns 0 before the first load, while tasks is still null.
        return if (tasks != null) tasks!!.size else 0
    }

    fun isEditModel(): Boolean {
        return editMode
    }

    override fun resetSelection() {
        val page = this
        // Waits 500 ms on the UI thread, then clears the select-all state and icon and reloads.
        ThreadManager.postDelayed(ThreadManager.THREAD_UI,
            Runnable {
                allSelected = false
                titleBar.setRightIcon(uncheckedIcon)
                page.reloadData()
            }, 500L)

    }

    /**
     * The list is applied in the observeItems callback, not before this returns.
     */
    fun updateDataAt(report: Boolean, delay: Boolean, vararg updates: DownloadTask2) {
        // updates, delay and report are passed unchanged into updateData when the list arrives.
        presenter.observeItems { list -> updateData(updates, delay, report, list) }
    }

    /**
     * 更新数据列表并刷新adapter
     *
     * @param updates 需替换到新列表中的任务
     * @param delay   是否延迟300ms刷新空页面
     * @param report  是否上报列表曝光
     */
    private fun updateData(
        updates: Array<out DownloadTask2>,
        delay: Boolean,
        report: Boolean,
        diff: List<DownloadTask2>
    ) {
        // Copies the list, so later changes to the presenter's list do not reach allTasks.
        allTasks = ArrayList(diff)
        // tasks will be this filtered view of diff; allTasks keeps the full list.
        val newList = DownloadFilters.filterTasks(diff)

        //编辑状态下保持选中状态
        if (editMode) {
            // In edit mode, tasks selected in the old list are matched by equality in the new one
            // and marked selected again. Tasks not found are dropped from the selection.
            val select = adapter.getSelectedItems()
            for (i in select.indices) {
                val selected = select[i]
                // Assumes filterTasks returns an ArrayList; any other list type throws
                // ClassCastException here.
                val filtered = newList as ArrayList<DownloadTask2>
                val index = filtered.indexOf(selected)
                if (index >= 0 && index < filtered.size) {
                    filtered[index].isSelected = true
                }
            }
        }

        // Each replacement takes the place of its equal entry and inherits that entry's selection
        // flag, so a refreshed task keeps its checkbox. Replacements not in the filtered list are
        // ignored.
        for (update in updates) {
            val filtered = newList as ArrayList<DownloadTask2>
            val i = filtered.indexOf(update)
            if (i >= 0 && i < filtered.size) {
                update.isSelected = filtered[i].isSelected
                filtered[i] = update
            }
        }

        markDuplicateTasks(newList)

        tasks = newList
        // The empty view update waits 300 ms when delay is true; otherwise it is posted at once.
        ThreadManager.postDelayed(ThreadManager.THREAD_UI,
            Runnable { refreshEmptyView() },
            if (delay) 300L else 0L
        )
        // This stored string is compared with today's formatted date; when they are equal, the
        // login banner is not shown today.
        val key = KeyValueStore.getString("13F6A3C49DC922D7", "")

        val sdf: DateFormat = DateFormat.getDateInstance()
        val now = Date()
        val currentDate = sdf.format(now)

        // The banner shows only when the filtered list has tasks, the user is not logged in, the
        // banner config is enabled, and the stored date is not today. Example: 3 tasks, logged
        // out, enabled, stored date yesterday gives VISIBLE.
        val canShowBanner =
            !(tasks == null || tasks!!.isEmpty() || AccountManager.getInstance().isLogin()) && DownloadBannerConfig.getInstance()
                .isEnabled() && !TextUtils.equals(currentDate, key)

        val title = DownloadBannerConfig.getInstance().getTitle()
        val subTitle = DownloadBannerConfig.getInstance().getSubTitle()

        // Title and subtitle are set even while hidden, so they are current when it shows.
        loginBanner.visibility = if (!canShowBanner) View.GONE else View.VISIBLE
        loginBanner.setTitle(title)
        loginBanner.setSubTitle(subTitle)

        adapter.setItems(tasks)
        adapter.notifyDataSetChanged()

        // 刷新header banner
        if (speedHeaderView != null) {
            // The speed header is refreshed from the new list off the calling path, as in the
            // filter callback.
            ThreadManager.execute(
                SpeedUpdateTask(
                    tasks!!,
                    speedHeaderView!!
                )
            )
        }
        // The tool bar is recomputed on every data update, so item counts and completion states
        // stay in step with the list.
        ThreadManager.post(ToolBarRefreshTask(this))
        if (report) {
            reportDownloadStats()
        }

    }

    fun checkLoginBannerExposure() {
        // Same rule as the banner in updateData, except the row count comes from the adapter and
        // not from tasks.
        val key = KeyValueStore.getString("13F6A3C49DC922D7", "")
        val currentDate = DateFormat.getDateInstance().format(Date())
        if (adapter.itemCount > 0 && !AccountManager.getInstance().isLogin()
            && DownloadBannerConfig.getInstance().isEnabled() && !TextUtils.equals(currentDate, key)
        ) {
            StatAgent.onExposure(StatKeys.LOGIN_BANNER_SHOW)
        }
    }

    fun onListChanged() {
        adapter.notifyDataSetChanged()
    }

    fun onBannerClose(view: View?) {
        // Does nothing until a presenter has been set.
        if (::presenter.isInitialized) presenter.refreshLoginBanner()
    }

    fun onItemCheckedChanged(task: DownloadTask2?, checked: Boolean) {
        // Posted, so the tool bar reads the selection after this change.
        ThreadManager.post(
            ToolBarRefreshTask(
                this
            )
        )
        // The icon turns checked only when every adapter item is selected; allSelected is left
        // unchanged here.
        if (adapter.getSelectedCount() == adapter.getItemCount()) {
            titleBar.setRightIcon(checkedIcon)
        } else {
            titleBar.setRightIcon(uncheckedIcon)
        }
    }

    override fun onToolBarClick(view: View?, code: DownloadToolBar.ClickType) {
        //清空记录
        if (code == DownloadToolBar.ClickType.CLEAR_RECORDS) {
            // Passes the filtered tasks with clearAll set, so the dialog uses the clear-all title.
            showDeleteDialog(tasks, true)
            reportButtonClick("clear_more")
        } else if (code == DownloadToolBar.ClickType.SEND_TO_PC) {
            val messages = adapter.getSelectedItems()
            // An empty selection sends nothing and reports nothing.
            if (!messages.isEmpty()) {
                sendToPc(messages)
                val values: MutableMap<String, String> = HashMap()
                values["select_count"] = messages.size.toString()
                reportButtonClick(
                    if (SendToPcHelper.isRelayEnabled) "new_cross_device" else "cross_device",
                    null, values
                )
            }
        } else if (code == DownloadToolBar.ClickType.MORE) {
            val selets = adapter.getSelectedItems()
            // More works only with exactly one task selected; any other count does nothing.
            if (selets.size == 1) {
                val h = selets[0]
                if (h != null) {
                    // A missing file goes to onFileNotExist, not to the menu; the stat is reported
                    // either way.
                    if (SystemHelper.systemUtil.isFileExist(h.getFilePath())) {
                        showMoreDialog(h, "1")
                    } else {
                        onFileNotExist(h)
                    }
                }
                reportButtonClick("more", h)
            }
        } else if (code == DownloadToolBar.ClickType.DELETE) {
            val selected = adapter.getSelectedItems()
            if (!selected.isEmpty()) {
                showDeleteDialog(selected, false)
                val values: MutableMap<String, String> = HashMap()
                values["select_count"] = selected.size.toString()
                reportButtonClick("delete", null, values)
            }
        }
    }

    fun onItemLongClick(task: DownloadTask2?) {
        enterEditMode()
    }

    fun onCannotContinue(m: DownloadTask2) {
        // Only the confirm button acts: it restarts the wrapped downloader task, and a task
        // without one is left alone. Returning false leaves closing to the dialog.
        val alertDialog = ProTextDialog(getContext(), false, false)
        alertDialog.setDialogType(1)
        alertDialog.setButtonTexts(
            ResourceUtil.getString(R.string.confirm),
            ResourceUtil.getString(R.string.cancel)
        )
        alertDialog.setMessage(ResourceUtil.getString(R.string.download_is_not_continue))
        alertDialog.setOnClickListener(object : ProDialogClickListener {
            override fun onDialogClick(dialog: IProDialog?, id: Int, obj: Any?): Boolean {
                if (id == IProDialog.ID_BUTTON_YES) {
                    val task = m.getWrappedTask(DownloadTask::class.java)
                    task?.start()
                }
                return false
            }
        })
        alertDialog.show()
    }

    fun onItemActionClick(h: DownloadTask2?) {
        presenter.onItemDelete(h)
    }

    fun onVideoCacheClick(h: DownloadTask2?) {
        presenter.removeItem(h)
    }

    override fun onBannerClick(view: View?) {
        if (::presenter.isInitialized) {
            // Does nothing until a presenter has been set.
            presenter.setLoginBanner(loginBanner)
        }
    }

    fun onItemClick(h: DownloadTask2?) {
        presenter.showItemDetail(h)
    }

    fun onFileNotExist(h: DownloadTask2?) {
        presenter.onItemRedownload(h)
    }

    fun openVideoCache(h: DownloadTask2?) {
        presenter.removeItem(h)
    }

    fun onAccelerate(h: DownloadTask2?) {
        if (h != null) {
            presenter.onItemShare(h)
        }
    }

    fun onAccelerateClick(h: DownloadTask2?) {
        val page = this
        // VIP users get a refreshed header and onAccelerate; non-VIP users go to
        // presenter.onItemOpenFolder, and a null task does nothing for them.
        if (MemberModel.getInstance().isVip()) {
            page.refreshSpeedHeader()
            page.onAccelerate(h)
        } else if (h != null) {
            presenter.onItemOpenFolder(h)
        }
    }

    fun onMore(task: DownloadTask2) {
        showMoreDialog(task, "0")
    }

    /** Removes the download task (and its file when deleteFile) from the downloader. */
    fun removeTask(taskId: Int, deleteFile: Boolean) {
        presenter.setTabVisible(taskId, deleteFile)
    }

    /** Opens the download settings window. */
    fun showSettingDialog() {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_DOWNLOAD_SETTING_SHOW, 0, 0, null)
    }

    /** The reward-ad fast-download state changed: the header and the rows show it anew. */
    fun onRewardAdStatusChanged() {
        refreshSpeedHeader()
        adapter.notifyDataSetChanged()
    }

    /** The member type changed: the speed header and the rows' fast-download buttons follow it. */
    fun onMemberTypeChanged() {
        refreshSpeedHeader()
        adapter.notifyDataSetChanged()
    }

    /** Hands the page's tasks on to the download notification. */
    fun shareTasks() {
        notifyTaskList()
    }

    fun setShowBackButton(show: Boolean) {
        titleBar.setLeftIcon(if (show) ResourceUtil.getDrawable("back.svg") else null)
    }

    /** Wi-Fi-only is on and there is no Wi-Fi: asks before resuming over the mobile network. */
    fun showMobileNetworkDialog(task: DownloadTask2) {
        val dialog = ProTextDialog(getContext(), false, false)
        dialog.setDialogType(1)
        dialog.setButtonTexts(
            ResourceUtil.getString(R.string.download_button_yes_not_wifi_dialog),
            ResourceUtil.getString(R.string.download_button_no_not_wifi_dialog)
        )
        dialog.setMessage(ResourceUtil.getString(R.string.download_add_task_not_wifi_tips))
        dialog.setOnClickListener(object : ProDialogClickListener {
            override fun onDialogClick(dialog: IProDialog?, id: Int, obj: Any?): Boolean {
                if (id == IProDialog.ID_BUTTON_YES) {
                    resumeTask(task)
                }
                return false
            }
        })
        dialog.show()
    }

    /** Restarts a paused or failed task; a video cache goes back to its dispatcher. */
    fun resumeTask(task: DownloadTask2) {
        val videoTask = task.getWrappedTask(VideoCacheTask::class.java)
        // Video cache tasks restart through a new VideoDownloadDispatcher; every other task
        // restarts through the downloader by its id.
        if (videoTask != null) {
            VideoDownloadDispatcher().start(videoTask)
        } else {
            QuarkDownloader.getInstance().startTask(task.taskId.toInt(), true)
        }
    }

    /** Pauses a running video cache (the presenter toasts and pauses it off the main thread). */
    fun pauseVideoCache(task: DownloadTask2) {
        onItemClick(task)
    }

    fun pauseTask(task: DownloadTask2) {
        QuarkDownloader.getInstance().pauseTask(task.taskId.toInt())
    }

    /** The row's fast-download button. */
    fun handleTaskTransfer(task: DownloadTask2) {
        onAccelerateClick(task)
    }

    /** The row's reward-ad fast-download button: the reward is claimed. */
    fun handleTaskClick(task: DownloadTask2) {
        presenter.onItemOpenFolder(task)
    }

    fun uploadToCloud(task: DownloadTask2) {
        onUploadCloudClick(task)
    }

    fun onEditRequested(task: DownloadTask2) {
        onItemLongClick(task)
    }

    /** A click on the row's play area: the video task click. */
    fun handleTaskAction(task: DownloadTask2) {
        onVideoCacheClick(task)
    }

    fun onTaskSelectChanged(task: DownloadTask2?, selected: Boolean) {
        onItemCheckedChanged(task, selected)
    }

    private fun showMoreDialog(task: DownloadTask2, source: String) {
        // Adapter position, or a negative value when the task is not in the list; the header makes
        // the list position one higher.
        var position = adapter.getItemPosition(task)
        val drawable: Drawable?
        if (position >= 0) {
            // 列表头部占一个位置
            position++
            val holder =
                recyclerView.findViewHolderForAdapterPosition(position) as DownloadListViewAdapter.VideoViewHolder?
            drawable = holder?.getIconDrawable()
        } else {
            drawable = null
        }
        // drawable is null when the task is not in the list or its row is off screen, since there
        // is then no view holder to take the icon from.
        val dialog = FileMenuDialog(getContext(), task, drawable)
        dialog.setOnMenuClickListener(FileMenuClickListener(this, task, source))
        dialog.show()
        // The stat map is the task's map plus filter parameters and the caller's source: "1" from
        // the tool bar, "0" from a row.
        val map = task.toStatsMap() as HashMap<String, String>
        appendFilterParams(map)
        (map as HashMap<String, String>)["source"] = source
        StatAgent.onExposureWithParams(StatKeys.FILE_MENU_SHOW, map)
    }

    fun showFileConsumeDialog(h: DownloadTask2, source: String, item: Int) {
        // Codes 0 to 14 each pick an action and a stat button name; 999 is cancel. Any other code
        // does nothing and is reported with an empty button name.
        var buttonName = ""
        val clickType = item
        if (clickType == 999)
            buttonName = "cancel"
        else {
            when (clickType) {
                0 -> {
                    buttonName = "rename"
                    // Rename works only for the "quark_web" source. A video cache task can be
                    // renamed only when its status is 3 ("ts_downloading").
                    if ("quark_web" == h.entry) {
                        val videoCacheTask = h.getWrappedTask(
                            VideoCacheTask::class.java
                        )
                        if (videoCacheTask != null && videoCacheTask.getStatus() != "ts_downloading") {
                            ToastManager.getInstance()
                                .showCommonToast(
                                    ResourceUtil.getString(R.string.video_cache_rename_unsupport),
                                    Toast.LENGTH_SHORT
                                )
                        } else {
                            val f = File(h.getFilePath())
                            // Each rename builds a new dialog, prefilled with the file's current
                            // name from its path.
                            renameDialog = null
                            renameDialog = ReNameDialog(getContext())
                            renameDialog!!.setDialogType(1)
                            renameDialog!!.setDefaultName(f.name)
                            renameDialog!!.setButtonTexts(
                                ResourceUtil.getString(R.string.confirm),
                                ResourceUtil.getString(R.string.dialog_no_text)
                            )
                            renameDialog!!.setOnClickListener(
                                RenameDialogClickListener(
                                    this,
                                    h
                                )
                            )
                            renameDialog!!.show()
                        }
                    } else {
                        ToastManager.getInstance()
                            .showCommonToast("该来源的文件不支持重命名", Toast.LENGTH_SHORT)
                    }
                }

                // Codes 1, 2 and 3 do the same open action; only the reported name differs
                // ("open", "install", "uncompress").
                1, 2, 3 -> {
                    //open
                    buttonName = if (clickType == 1) {
                        "open"
                    } else if (clickType == 2) {
                        "install"
                    } else {
                        "uncompress"
                    }
                    if (h.getWrappedTask(
                            DownloadTask::class.java
                        ) != null
                    ) {
                        val task = h.getWrappedTask(
                            DownloadTask::class.java
                        )
                        // The task's own MIME type is preferred; an empty one falls back to a
                        // lookup from the file path.
                        val mType = if (TextUtils.isEmpty(task!!.getMimeType())) {
                            DownloadNameResolver.getInstance().getMimeTypeFromPath(h.getFilePath())
                        } else {
                            task!!.getMimeType()
                        }
                        openFile(h.getFilePath(), mType)
                    } else if (h.getWrappedTask(
                            VideoCacheTask::class.java
                        ) != null
                    ) {
                        // A video cache task is opened through openVideoCache; a task wrapping
                        // neither type is not opened, and the stat is still reported.
                        openVideoCache(h)
                    }
                }

                // Hands the file path to presenter.showFileNotFound.
                4 -> {
                    //查看所在位置
                    presenter.showFileNotFound(h.getFilePath())
                    buttonName = "storage"
                }

                // Reuses the single-task delete dialog, so the check box can also delete the file.
                5 -> {
                    //删除
                    showDeleteDialog(Collections.singletonList(h), false)

                    buttonName = "delete"
                }

                6 -> {
                    // An M3U8 file gets a warning dialog with convert and keep-sharing choices,
                    // handled by PageDialogClickListener; any other format is shared at once.
                    if ("m3u8" == h.format) {
                        StatAgent.onExposure(StatKeys.M3U8_SHARE_DIALOG_SHOW)
                        val dialog = BaseProDialog(getContext())
                        dialog.addNewRow(Gravity.START)
                            .addTitle("温馨提示")
                        val tvLp =
                            LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        val density = ResourceUtil.density
                        tvLp.topMargin = DimenUtil.dpToPx(20f)
                        tvLp.marginStart = DimenUtil.dpToPx(30f)
                        dialog.addNewRow(
                            Gravity.START
                        )
                            .addMessage(
                                "m3u8文件分享后可能无法播放，建议转换为mp4格式后再长按mp4文件分享",
                                tvLp
                            )
                        dialog.addNewRow()
                            .addYesNoButton("转mp4", "继续分享")
                        dialog.setOnClickListener(
                            PageDialogClickListener(
                                this,
                                h
                            )
                        )
                        dialog.show()
                    } else {
                        val fileName = getMimeType(h)
                        // A false return from the system share call shows a failure toast.
                        if (!SystemHelper.systemUtil.sendFileToOtherApp(
                                h.getFilePath(),
                                fileName
                            )
                        ) {
                            ToastManager.getInstance().showToast("分享文件失败", Toast.LENGTH_LONG)
                        }
                    }
                    buttonName = "share_file"
                }

                7 -> {
                    val mOpenFilePaht = h.getFilePath()
                    val fileName = getMimeType(h)
                    // A false return from the open-with call shows a failure toast.
                    if (!SystemHelper.systemUtil.startOpenFileToOthersApp(
                            mOpenFilePaht,
                            fileName
                        )
                    ) {
                        ToastManager.getInstance()
                            .showToast(
                                ResourceUtil.getString(R.string.download_open_file_fail_tips),
                                Toast.LENGTH_LONG
                            )
                    }
                    buttonName = "other"
                }

                // The stat name depends on whether the relay is enabled; the single task goes
                // through the same sendToPc limits as the tool bar.
                8 -> {
                    //传输
                    if (SendToPcHelper.isRelayEnabled) {
                        buttonName = "new_cross_device"
                    } else {
                        buttonName = "cross_device"
                    }
                    sendToPc(Collections.singletonList(h))
                }

                // Upload is handed to presenter.openItem, the same path onUploadCloudClick uses.
                9 -> {
                    //上传云空间
                    presenter.openItem(h)
                    buttonName = "upload_cloud"
                }

                // The conversion page opens only after the storage permission request, through its
                // callback.
                10 -> {
                    //m3u8转mp4
                    requestM3u8ConvertPermission()
                    buttonName = "m3u8_to_mp4"
                }

                11 -> {
                    val page = this
                    // presenter.onItemMore runs only once the user is logged in.
                    runAfterLogin(
                        {
                            page.presenter.onItemMore(h)
                        },
                        AccountDefine.EntryInfo.DOWNLOAD_CONVERT,
                        AccountDefine.SourceInfo.FILE_CONVERT
                    )
                    buttonName = "trans_to_pdf"
                }

                // Each choice builds a new TransOfficeDialog whose listener converts this task.
                12 -> {
                    //文件格式转换
                    pdfTransDialog = null
                    pdfTransDialog = TransOfficeDialog(getContext())
                    pdfTransDialog!!.setListener(
                        ConvertMenuListener(
                            this,
                            h
                        )
                    )
                    pdfTransDialog!!.show()
                    buttonName = "pdf_trans"
                }

                // Passes the download URL and file name to the presenter.
                13 -> {
                    //分享
                    this.presenter.notifyDownloadResult(h.downloadUrl, h.fileName)
                    buttonName = "share"
                }

                14 -> {
                    //查看原始网页
                    buttonName = "origin_web"
                    val url = h.pageUrl
                    // A page URL that is not a network URL only gets a toast. Otherwise a new web
                    // window is opened through the message bus.
                    if (!URLUtil.isNetworkUrl(url)) {
                        ToastManager.getInstance()
                            .showCommonToast("该文件不支持访问源网页", Toast.LENGTH_SHORT)
                    } else {
                        val param = WebWindowParams()
                        param.url = url
                        param.loadFromWhere = WebWindowParams.LOAD_FROM_DOWNLOAD_PAGE
                        param.openType = WebWindowParams.OPEN_TYPE_NEW_WINDOW
                        MessageBus.getInstance().sendMessage(
                            MessageDef.LOAD_URL,
                            0, 0, param
                        )
                    }
                }
            }
        }

        // The click stat is sent for every code, including cancel, with the button name, the
        // source and the filter parameters.
        val p = h.toStatsMap()
        val params = p as HashMap<String, String>
        params["button_name"] = buttonName
        params["source"] = source
        appendFilterParams(p)
        StatAgent.onClickWithParams(StatKeys.FILE_MENU_CLICK, p)
    }

    private fun showDeleteDialog(list: List<DownloadTask2>?, clearAll: Boolean) {
        // clearAll picks the clear-all title; otherwise the title is formatted with the list size,
        // so a null list throws there.
        val dialog = ProDialogCheckView(context)
        dialog.setTitleText(
            if (clearAll) ResourceUtil.getString(R.string.download_clear_all_task)
            else String.format(ResourceUtil.getString(R.string.download_delete_tips), list!!.size)
        )
        dialog.setCheckText(ResourceUtil.getString(R.string.download_delete_file))
        dialog.setButtonText(ResourceUtil.getString(R.string.confirm), ResourceUtil.getString(R.string.cancel))
        dialog.setDialogType(1)
        dialog.setOnClickListener { _, id, _ ->
            val itemCount = if (clearAll) adapter.itemCount else list!!.size
            if (id == IProDialog.ID_BUTTON_YES) {
                // A null list makes the dialog fetch the full list again through observeItems and
                // delete all of it; the check box is read only when that list arrives.
                if (list == null) {
                    // 清空全部时重新读取完整列表
                    presenter.observeItems { allList ->
                        val checked = dialog.isChecked
                        if (allList != null) {
                            // Serial execution keeps deletions in order; each ItemRefreshTask
                            // reloads the page after its tasks.
                            ThreadManager.executeSerial(ItemRefreshTask(this, allList, checked))
                        }
                    }
                } else {
                    val checked = dialog.isChecked
                    ThreadManager.executeSerial(ItemRefreshTask(this, list, checked))
                }
                // Both buttons report the check box state and the count; other dialog ids report
                // nothing.
                reportDeleteDialogClick(true, itemCount, dialog.isChecked, clearAll)
            } else if (id == IProDialog.ID_BUTTON_NO) {
                reportDeleteDialogClick(false, itemCount, dialog.isChecked, clearAll)
            }
            // Returning false leaves closing to the dialog.
            false
        }
        dialog.show()
        // The clear-all dialog's exposure is reported as a click event with the filter parameters;
        // a normal delete reports no exposure.
        if (clearAll) {
            val map = CloudDriveStats.getCommonStatParams()
            appendFilterParams(map)
            StatAgent.onClickWithParams(StatKeys.CLEAR_ALL_DIALOG_SHOW, map)
        }
    }

    private fun reportDeleteDialogClick(confirm: Boolean, count: Int, deleteOrigin: Boolean, clearAll: Boolean) {
        // The event name depends on clearAll; delete_origin records whether files were also
        // deleted.
        val map = CloudDriveStats.getCommonStatParams()
        map["button_name"] = if (confirm) "clear_confirm" else "cancel"
        map["delete_origin"] = if (deleteOrigin) "1" else "0"
        map["delete_count"] = count.toString()
        appendFilterParams(map)
        StatAgent.onClickWithParams(
            if (clearAll) StatKeys.CLEAR_ALL_DIALOG_CLICK else StatKeys.DELETE_DIALOG_CLICK,
            map
        )
    }

    fun requestM3u8ConvertPermission() {
        // Shows a description dialog with the M3U8 texts before asking for storage access under
        // the file-manager scene.
        val callback = M3u8ConvertPermissionCallback()
        val builder = PermissionDescConfig.Builder()
        builder.setShowDescDialog(true)
        builder.setDescTitle(ResourceUtil.getString(R.string.covert_m3u8_storage_permission_desc_title))
        builder.setDescContent(ResourceUtil.getString(R.string.covert_m3u8_storage_permission_desc_content))
        builder.setSceneName("Download_ConvertM3U8")
        PermissionsUtil.requestPermission(callback, PermissionDescConfig(builder), StorageScene.FILE_MANAGER)
    }

    private fun reportButtonClick(
        btn_name: String,
        task: DownloadTask2? = null,
        extMap: MutableMap<String, String>? = null
    ) {
        // Merge order: common parameters, then the task's stat map, then extMap, then button_name,
        // then filter parameters; later puts overwrite earlier keys.
        val properties =
            CloudDriveStats.getCommonStatParams()
        if (task != null) {
            properties.putAll(task.toStatsMap())
        }
        if (extMap != null) {
            properties.putAll(extMap)
        }
        properties["button_name"] = btn_name
        appendFilterParams(properties)
        StatAgent.onClickWithParams(StatKeys.TOOLBAR_CLICK, properties)
    }

    companion object {
        @JvmStatic
        private fun getMimeType(task: DownloadTask2): String? {
            // A wrapped downloader task supplies its own MIME type, and an empty one falls back to
            // the path. Any other task is resolved from its format as an extension.
            if (task.getWrappedTask(DownloadTask::class.java) != null) {
                if (TextUtils.isEmpty(
                        task.getWrappedTask(
                            DownloadTask::class.java
                        )!!.getMimeType()
                    )
                ) {
                    return DownloadNameResolver.getInstance().getMimeTypeFromPath(task.getFilePath())
                }
                return task.getWrappedTask(DownloadTask::class.java)!!.getMimeType()
            } else {
                return DownloadNameResolver.getInstance().getMimeTypeFromExtension(task.format)
            }
        }

        @JvmStatic
        fun shareFile(task: DownloadTask2) {
            // Same share as menu code 6 for non-M3U8 files, with the same failure toast.
            val fileName = getMimeType(task)
            if (!SystemHelper.systemUtil.sendFileToOtherApp(task.getFilePath(), fileName)) {
                ToastManager.getInstance().showToast("分享文件失败", Toast.LENGTH_LONG)
            }
        }

        @JvmStatic
        fun openM3u8ConvertPage(granted: Boolean) {
            // Denied permission does nothing; granted opens the conversion page through the
            // deeplink router.
            if (granted) {
                (DeeplinkRouter.getInstance() as DeeplinkRouter)
                    .handle("http://www.app.example?qk_biz=m3u8tomp4&qk_module=home")
            }
        }

        @JvmStatic
        fun runAfterLogin(
            runnable: Runnable,
            entry: AccountDefine.EntryInfo,
            subEntry: AccountDefine.SourceInfo
        ) {
            // Logged in: runs at once on the calling thread. Otherwise it opens the login window
            // with toast and guide off, and the login callback posts the runnable to the UI thread
            // after 300 ms.
            if (AccountManager.getInstance().isLogin()) {
                runnable.run()
            } else {
                val config =
                    LoginDialogParams()
                config.setShowToast(false)
                config.setAccountDefine(
                    AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginSource, AccountDefine.BindSource>(
                        AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, entry,
                        subEntry
                    )
                )
                config.setScene("2")
                config.setLoginCallback { ThreadManager.postDelayed(ThreadManager.THREAD_UI, runnable, 300L) }
                config.setShowGuide(false)
                MessageBus.getInstance()
                    .sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, config)
            }
        }

        /**
         * 区分重复下载任务
         */
        @JvmStatic
        internal fun markDuplicateTasks(newList: List<DownloadTask2>) {
            val cache: MutableSet<String> = HashSet()
            // Order matters: the first task for each URL key is unique, later ones are not.
            // Example: A, B, A gives true, true, false.
            for (task in newList) {
                val url = URLUtil.getUrlKey(task.downloadUrl)
                if (!cache.contains(url)) {
                    cache.add(url)
                    task.isUnique = true
                } else {
                    task.isUnique = false
                }
            }
        }

        /**
         * More than 100 files shows a toast and sends nothing. The new relay is used when enabled,
         * otherwise TorneVoManager. A JSONException drops the whole send.
         */
        @JvmStatic
        private fun sendToPc(list: List<DownloadTask2>) {
            // The count is checked before any work, so 101 files sends none; exactly 100 goes on.
            if (list.size > 100) {
                ToastManager.getInstance()
                    .showCommonToast(
                        ResourceUtil.getString(R.string.send_to_pc_num_limit_text),
                        Toast.LENGTH_SHORT
                    )
                return
            }
            try {
                val sendFiles = ArrayList<SendFileToPCModel>()
                for (task in list) {
                    // Each file is tagged with its origin in a JSON object that goes with it.
                    val info = JSONObject()
                    info.put("from_where", "download_page")
                    sendFiles.add(
                        SendFileToPCModel.createLocal(
                            task.getFilePath(),
                            null,
                            info
                        )
                    )
                }
                // An empty list skips the relay and goes to TorneVoManager even when the relay is
                // enabled.
                if (SendToPcHelper.isRelayEnabled && !sendFiles.isEmpty()) {
                    SendToPcHelper.sendFilesToPc(sendFiles, false, "download_list")
                    return
                }
                TorneVoManager.sendFilesToPcAfterLogin(sendFiles, null)
            } catch (ignored: JSONException) {
            }
        }
    }

    interface EditModelListener {
        /**
         * Called with true after enterEditMode and false after exitEditMode, once the page's bars
         * are switched.
         */
        fun onEditModeChanged(editMode: Boolean)
    }
}
