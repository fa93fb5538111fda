/*
 * Shows one podcast album as a page: a header with cover, title, listen count, author and
 * description, a bookshelf subscribe button, a "newest" play button, and a paged track list in a
 * pull-up-to-load RecyclerView. Construction inflates the layout, shows the loading state and
 * calls requestData, which resets the NetWorkBridge and loads the first page on the IO dispatcher;
 * fillData then fills the header and hands the album to TrackAdapter on the main thread. Pull-up
 * calls loadMoreData, which appends the next page. Player pause, stop, seek-end and silence
 * events, plus launchTemplateData, run templateData, which re-marks the current and playing track
 * and updates the list with a DiffUtil diff. Skin changes call applyTheme, and themeColor tints
 * the play, pause and subscribe icons once it is non-zero.
 */
package com.uc.application.novel.podcast

import login.LoginManager
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bookshelf.facade.BookShelfFacadeManager
import com.bririlin.browser.R
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.framework.util.LogUtils2
import com.norveza.platform.framework.util.PaletteUtil
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ImageWidget
import com.norveza.platform.widgets.pulltorefresh.PullToRefreshBase
import com.norveza.platform.widgets.pulltorefresh.PullToRefreshRecyclerView
import com.norveza.platform.widgets.recycler.SQRecyclerView
import com.norveza.platform.widgets.stateful.StatefulLayout
import com.norveza.support.audio.facade.AudioManager2
import com.norveza.support.audio.facade.PlayerListenerAdapter
import com.uc.application.novel.framework.NovelEmptyViewProvider
import com.uc.application.novel.podcast.utils.LifecycleUtils
import com.uc.application.novel.podcast.utils.NetWorkBridge
import com.uc.application.novel.podcast.utils.PodcastItemListCopier
import com.uc.application.novel.podcast.utils.PodcastItemDiffCallback
import com.uc.application.novel.podcast.utils.UrlUtils
import com.alrivik.ui.resource.ResourceUtil
import density.DensityUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.service.api.CountCallback
import app.service.api.EventService
import app.service.api.ImageLoader
import app.service.api.TrackerService
import app.service.api.ViewHolder
import podcast.AlbumData
import podcast.PlayListItem
import locator.ServiceLocator
import b60.SkinAware
import stat.ParamsBuilder
import stat.StatUtils
import app.util.BarHeightUtils
import viewutil.setViewVisible

/**
 * 追听详情页面
 */
class PodCastPlayListDetailPage(albumId: String, context: Context) : StatefulLayout(context), ViewHolder, SkinAware {

    /**
     * Album key passed to bridge.reset, to the bookshelf check and to the slide-tracking event.
     */
    internal var albumId: String = albumId

    // 处理 asc 和 desc
    var isInvert: Boolean = true
    /**
     * Items requested per page; it is passed to bridge.reset, so a new value only applies from the
     * next requestData.
     */
    internal var pageSize: Int = 20
    /**
     * Holds the paging state. requestData calls reset before its first loadMore, and hasMore is
     * read after each load to decide whether pull-up stays enabled.
     */
    internal val bridge: NetWorkBridge = NetWorkBridge()

    /**
     * 0 means no theme color is known yet. applyIconColors returns at once and view holders keep
     * the default resource icons. This class only reads the field, starting from 0.
     */
    internal var themeColor: Int = 0
    /**
     * Set after the first slide event, so each page instance reports the slide only once.
     */
    private var trackedSlide = false
    /**
     * Stored by fillData so that reportSlideClick can add the author and listen tag.
     */
    private var albumData: AlbumData? = null

    internal var adapter: TrackAdapter? = null
    private var rootContent: ViewGroup? = null
    private var subscribeIcon: AppCompatImageView? = null
    private var bgColorView: View? = null
    internal var bgColorIv: View? = null
    private var bottomActorView: ViewGroup? = null
    private var pageTv: TextView? = null
    private var windowBgView: ViewGroup? = null
    private var topBarBgView: View? = null
    private var newestPlayIcon: AppCompatImageView? = null
    internal var coverWidget: ImageWidget? = null
    private var titleView: TextView? = null
    private var descriptionView: TextView? = null
    private var contentView: TextView? = null
    private var newestView: TextView? = null
    private var newestBgView: View? = null
    internal var pullRefresh: PullToRefreshRecyclerView? = null
    private var recyclerView: RecyclerView? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var subscribeTextView: TextView? = null
    private var subscribeBgView: View? = null
    private var authorView: TextView? = null
    internal val pageContext = context

    init {
        // inflate with this page as root attaches the layout and returns the root, so rootContent
        // is the page itself and getView returns this page.
        rootContent = LayoutInflater.from(context)
                .inflate(R.layout.pod_cast_track_list_detail_page, this) as ViewGroup
        subscribeIcon = rootContent?.findViewById(R.id.pod_cast_detail_list_subscribe_icon)
        bgColorView = rootContent?.findViewById(R.id.pod_cast_play_list_detail_bg_color)
        bgColorIv = rootContent?.findViewById(R.id.pod_cast_play_list_detail_bg_color_iv)
        // Pushes the header content below the status bar: top padding is the status bar height
        // plus 6dp, and the other paddings stay as they were.
        bgColorView?.let { view ->
            view.setPadding(view.paddingLeft,
                    BarHeightUtils.getStatusBarHeight() + DpUtils.dpToPx(6f),
                    view.paddingRight, view.paddingBottom)
        }

        bottomActorView = rootContent?.findViewById(R.id.pod_cast_detail_list_bottom_actor)
        pageTv = rootContent?.findViewById(R.id.pod_cast_tracks_list_detail_page_tv)
        windowBgView = rootContent?.findViewById(R.id.podcast_detail_list_window_bg)
        topBarBgView = rootContent?.findViewById(R.id.podcast_play_list_top_bar_bg)
        newestPlayIcon = rootContent?.findViewById(R.id.pod_cast_detail_list_newest_play_icon)

        // The empty or error state view comes from NovelEmptyViewProvider, and its callback goes
        // to PodCastRetryListener, which holds this page.
        val emptyView = NovelEmptyViewProvider()
        setStateView(emptyView)
        setOnStateViewCallback(PodCastRetryListener(this))
        val dragView = rootContent?.findViewById<PodCastDetailPlayListDragView>(
                R.id.pod_cast_play_list_detail_drag_view
        )

        coverWidget = rootContent?.findViewById(
                R.id.pod_cast_tracks_list_detail_page_top_iv)
        titleView = rootContent?.findViewById(R.id.pod_cast_tracks_list_detail_page_top_tittle)
        descriptionView = rootContent?.findViewById(R.id.pod_cast_tracks_list_detail_page_description)
        contentView = rootContent?.findViewById(R.id.pod_cast_tracks_list_detail_page_content)
        newestView = rootContent?.findViewById(R.id.pod_cast_detail_list_newest)
        newestBgView = rootContent?.findViewById(R.id.pod_cast_detail_list_newest_bg)
        pullRefresh = rootContent?.findViewById(R.id.pod_cast_tracks_list_rv)

        // Only pull-up loading is used, so onPullDownToRefresh below has no body.
        pullRefresh?.setPullRefreshEnabled(false)
        recyclerView = pullRefresh?.getListView()
        // The drag view is given the track list as its scrollable child, so it can tell list
        // scrolling apart from dragging the panel.
        dragView?.scrollableView = recyclerView
        layoutManager = LinearLayoutManager(rootContent?.context ?: pageContext)
        // With an off-screen cache of 0, rows that scroll away go straight to the recycled pool
        // and are bound again through onBindViewHolder when they come back.
        recyclerView?.setItemViewCacheSize(0)
        pullRefresh?.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<SQRecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<SQRecyclerView>?) {
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<SQRecyclerView>?) {
                // Runs loadMoreData in the page's lifecycle scope. With no scope, the pull-up does
                // nothing and the footer is never marked complete.
                getLifeScope()?.launch {
                    loadMoreData()
                }
            }

        })

        // Each tap on the drag view goes to reportSlideClick, which sends the event only the first
        // time.
        dragView?.clickListener = {
            reportSlideClick()
        }

        subscribeTextView = rootContent?.findViewById(R.id.pod_cast_detail_list_dingyue)
        subscribeBgView = rootContent?.findViewById(R.id.pod_cast_detail_list_dingyue_bg)
        // The first subscribe state comes from the logged-in user's bookshelf. If the album is
        // already there, the add icon is hidden and the "added" text is shown; otherwise the icon
        // is shown with the "add" text.
        val userId = LoginManager.getInstance().getUserId()
        val isSubscribed = BookShelfFacadeManager.getInstance().facadeForUser(userId)
                .isInBookShelf(albumId, 1)
        subscribeTextView?.text =
                if (isSubscribed) {
                    subscribeIcon?.apply {
                        setViewVisible(false)
                    }
                    context.resources.getString(R.string.podcast_subscribe_added_book_shelf)
                } else {
                    subscribeIcon?.apply {
                        setViewVisible(true)
                    }
                    context.resources.getString(R.string.podcast_subscribe_add_book_shelf)
                }
        authorView = rootContent?.findViewById(R.id.pod_cast_tracks_list_detail_page_author_name)

        // Loading is shown before the request starts, so the IO work can later switch to the
        // normal or error view. applyTheme runs while themeColor is still 0, so only the skin
        // colors are applied here.
        showLoadingView()
        requestData()
        applyTheme()
    }

    /**
     * Fetches the first page, as on creation and on a retry from the error view. With no
     * lifecycle scope nothing is requested.
     */
    fun requestData() {
        // The reset and the first load both run on IO. Any UI work switches back to Main.
        getLifeScope()?.launch(Dispatchers.IO) {
            bridge.reset(isInvert, albumId, pageSize)
            val result = bridge.loadMore()
            // A null result from the bridge means the load failed. The error view is shown on Main
            // and nothing is filled.
            if (result == null) {
                launch(Dispatchers.Main) {
                    showErrorView()
                }
                return@launch
            }
            // On success the normal view replaces loading, the header and list are filled, the
            // pull footer is released, and hasMore decides whether more pages can be pulled.
            withContext(Dispatchers.Main) {
                showNormalView()
                fillData(result)
                pullRefresh?.onPullLoadComplete()
                pullRefresh?.setHasMoreData(bridge.hasMore())
            }
        }
    }

    /** Re-marks the track the player is on, in the page's lifecycle scope (when it has one). */
    fun launchTemplateData() {
        getLifeScope()?.launch {
            templateData()
        }
    }

    /**
     * Tints the list's play and pause icons and the subscribe button with the page theme color.
     * Colors are read from the themeColor field, and while it is 0 nothing changes. The bookshelf
     * state is checked again, so a subscribed album keeps the grey style.
     */
    internal fun applyIconColors(themeColor: Int) {
        if (this.themeColor == 0) {
            return
        }
        // With no adapter yet, no icons are stored, so rows drawn later fall back to resource
        // drawables until this runs again.
        adapter?.let {
            val playColor = this.themeColor
            // 播放图标
            val drawablePlay = ContextCompat.getDrawable(
                    pageContext,
                    R.drawable.podcast_detail_page_list_player_play)
            drawablePlay?.setTint(playColor)
            // 暂停图标
            val drawablePause = ContextCompat.getDrawable(
                    pageContext,
                    R.drawable.podcast_detail_list_player_pause_icon)
            drawablePause?.setTint(this.themeColor)
            // setIcons rebinds every row, so the new drawables show at once.
            it.setIcons(drawablePause, drawablePlay, this.themeColor)
        }
        val userId = LoginManager.getInstance().getUserId()
        val isSubscribed = BookShelfFacadeManager.getInstance().facadeForUser(userId)
                .isInBookShelf(albumId, 1)
        if (isSubscribed) {
            applySubscribedState()
        } else {
            subscribeBgView?.let { subscribeBgView ->
                if (SkinHelper.isNotDarkContext(pageContext)) {
                    val color = PaletteUtil.withAlpha(0.06f, this.themeColor)
                    val radius = DpUtils.dpToPx(10f)
                    val drawable = GradientDrawable()
                    drawable.shape = GradientDrawable.RECTANGLE
                    drawable.setColor(color)
                    drawable.cornerRadius = radius.toFloat()
                    subscribeBgView.background = drawable
                } else {
                    val color = PaletteUtil.withAlpha(0.12f, this.themeColor)
                    val radius = DpUtils.dpToPx(10f)
                    val drawable = GradientDrawable()
                    drawable.shape = GradientDrawable.RECTANGLE
                    drawable.setColor(color)
                    drawable.cornerRadius = radius.toFloat()
                    subscribeBgView.background = drawable
                }
            }
            subscribeIcon?.apply {
                setViewVisible(true)
            }
            subscribeIcon?.let {
                // 添加书架图标
                val drawableAdd = ContextCompat.getDrawable(
                        pageContext,
                        R.drawable.podcast_detail_page_subscribe_icon)
                drawableAdd?.setTint(this.themeColor)
                it.setImageDrawable(drawableAdd)
            }
            subscribeTextView?.setTextColor(this.themeColor)
        }
    }

    /**
     * Runs on creation and on each skin change. The newest button gets the white icon color on a
     * black rounded background, and the sheet, bottom bar and drag handle take the skin's page,
     * line and text colors.
     */
    override fun applyTheme() {
        applyIconColors(themeColor)

        val context = pageContext
        newestPlayIcon?.apply {
            val drawable = context.resources
                    .getDrawable(R.drawable.podcast_detail_page_new_play_icon)
            SkinHelper.tintDrawable(drawable, getNewBtnColor())
            setImageDrawable(drawable)
        }

        // The window background is rounded with 16dp for its first two radius arguments and 0 for
        // the last two, so only one edge of the sheet is curved.
        windowBgView?.background = SkinHelper.createRoundRectDrawable(
                ContextCompat.getColor(context, R.color.OnPage_Bg_White1),
                DpUtils.dpToPx(16f),
                DpUtils.dpToPx(16f),
                0,
                0
        )

        pageTv?.setTextColor(ContextCompat.getColor(context, R.color.Text_Black))
        newestView?.setTextColor(getNewBtnColor())
        newestBgView?.let {
            it.background = SkinHelper.createRoundRectDrawable(
                    getNewBtnBgColor(),
                    DpUtils.dpToPx(10f),
                    DpUtils.dpToPx(10f),
                    DpUtils.dpToPx(10f),
                    DpUtils.dpToPx(10f)
            )
        }

        bottomActorView?.setBackgroundColor(ContextCompat.getColor(context, R.color.OnPage_Bg_White1))
        // The small top bar uses the Line color with 3dp radius on all four corners.
        topBarBgView?.background = SkinHelper.createRoundRectDrawable(
                ContextCompat.getColor(context, R.color.Line),
                DpUtils.dpToPx(3f),
                DpUtils.dpToPx(3f),
                DpUtils.dpToPx(3f),
                DpUtils.dpToPx(3f)
        )
    }

    /**
     * Subscribed style: the add icon is hidden, the text turns grey, and the background becomes a
     * Button_Grey rectangle with 12dp corners. This is used both by applyIconColors and by
     * doSubscribeClick.
     */
    private fun applySubscribedState() {
        subscribeIcon?.apply {
            setViewVisible(false)
        }
        subscribeTextView?.setTextColor(
                ContextCompat.getColor(pageContext, R.color.Text_Grey3)
        )
        subscribeBgView?.background =
                SkinHelper.createRoundRectDrawable(
                        ResourceUtil.getColor("Button_Grey"),
                        DpUtils.dpToPx(12f),
                        DpUtils.dpToPx(12f),
                        DpUtils.dpToPx(12f),
                        DpUtils.dpToPx(12f)
                )
    }

    /**
     * Only changes the button to its "added to shelf" text and style. The bookshelf itself is not
     * touched here.
     */
    internal fun doSubscribeClick() {
        subscribeTextView?.text =
                pageContext.resources.getString(R.string.podcast_subscribe_added_book_shelf)
        applySubscribedState()
    }

    /**
     * Creates the adapter once and attaches it and the layout manager to the list. Later calls
     * keep the same adapter and its items.
     */
    private fun ensureAdapter() {
        if (adapter == null) {
            adapter = TrackAdapter().also {
                pullRefresh?.getListView()?.adapter = it
            }
            pullRefresh?.getListView()?.layoutManager = layoutManager
        }
    }

    /**
     * Fills the header from the album. It also sets the click listeners for subscribe and for
     * newest, and gives the first page of tracks to the adapter. On a later call, the listeners
     * and the list items are replaced.
     */
    private fun fillData(data: AlbumData) {
        val context = pageContext
        val imageLoader: ImageLoader = ServiceLocator.get(ImageLoader::class.java)
        try {
            // Cover load failures are only logged, so the rest of the header is still filled.
            imageLoader.loadImage(context, data.coverUrl, CoverImageLoadCallback(context, this))
        } catch (e: Exception) {
            LogUtils2.error("NetImageView", "setImageUrlInternal", Log.getStackTraceString(e))
        }
        titleView?.text = data.title
        // The listen count is shown unchanged up to 10000. Above that it is shown in units of ten
        // thousand with two decimals: for 123456, integer division by 100 gives 1234, then 1234f /
        // 100 gives "12.34 W". Text that is not a number parses to 0 and is shown as it is.
        data.playCount?.let { readCountStr ->
            descriptionView?.let { descriptionView ->
                var tmp: String = readCountStr + ""
                val readCount: Long = readCountStr.toLongOrNull() ?: 0
                if (readCount > 10000) {
                    tmp = "${readCount / 100 * 1f / 100} W"
                }
                descriptionView.text = "$tmp 次收听"
            }
        }

        authorView?.text = "主播:${data.author}"
        contentView?.text = data.content
        albumData = data
        // Both listeners take the current album, so a later fillData binds them to the new data.
        subscribeBgView?.setOnClickListener(
                AddToShelfClickListener(
                        subscribeBgView!!,
                        this,
                        data
                )
        )
        newestBgView?.setOnClickListener(
                DetailPlayClickListener(
                        newestBgView!!,
                        data,
                        this
                )
        )
        // The adapter must exist before setAlbumData. The count callback is set afterwards and
        // reaches the rows when they are next bound.
        ensureAdapter()
        adapter?.setAlbumData(data)
        adapter?.setCountCallback(TemplateDataCallback(this))
    }

    private suspend fun loadMoreData() {
        // The next page is fetched on IO, and each track is marked current and playing against the
        // player's state before it reaches the adapter. When the bridge returns nothing, the
        // method returns before the adapter or the pull state is touched.
        val result: List<PlayListItem> = withContext(Dispatchers.IO) {
            val list = bridge.loadMore()?.trackList
            // A track is current only when both its book tag and chapter id match the player's
            // data. Only then does isPlaying follow the player; every other track gets false for
            // both.
            list?.forEach { data ->
                val bookTag = data.bookTag
                val chapterId = data.chapterId
                val playTag = AudioManager2.getInstance().getPlayerData()?.getBookTag() == bookTag
                        && chapterId == AudioManager2.getInstance().getPlayerData()?.getChapterId()
                if (playTag) {
                    data.isCurrent = true
                    data.isPlaying = AudioManager2.getInstance().isPlaying()
                } else {
                    data.isCurrent = false
                    data.isPlaying = false
                }
                data.chapterName
                data.isPlaying
                data.isCurrent
            }
            list
        } ?: return
        // Appending goes back on the caller's dispatcher, the Main thread of the lifecycle scope.
        // The footer is then released and hasMore is checked again.
        ensureAdapter()
        adapter?.appendItems(result)
        pullRefresh?.onPullLoadComplete()
        pullRefresh?.setHasMoreData(bridge.hasMore())
    }

    // 同步列表项的播放状态并差量刷新列表
    private fun templateData() {
        // oldList is the adapter's own live list. An empty adapter yields an empty diff, and with
        // no adapter nothing happens.
        val oldList = adapter?.getItems() ?: return
        adapter?.let { adapter ->
            val newList: List<PlayListItem> = with(PodcastItemListCopier) { adapter.getItems().copyList() }
            newList.forEach { data ->
                val bookTag = data.bookTag
                val chapterId = data.chapterId
                val playTag = AudioManager2.getInstance().getPlayerData()?.getBookTag() == bookTag
                        && chapterId == AudioManager2.getInstance().getPlayerData()?.getChapterId()
                if (playTag) {
                    data.isCurrent = true
                    data.isPlaying = AudioManager2.getInstance().isPlaying()
                } else {
                    data.isCurrent = false
                    data.isPlaying = false
                }
                data.chapterName
                data.isPlaying
                data.isCurrent
            }
            // ListStat.PLAY tells the diff callback that this comparison is for play-state
            // changes.
            val diffCallback = PodcastItemDiffCallback(
                    oldList,
                    newList,
                    ListStat.PLAY
            )
            // The diff must be computed before replaceItems, because replaceItems clears the same
            // ArrayList that oldList refers to. The updates are sent after the swap, so rebound
            // rows read the new items.
            val result = DiffUtil.calculateDiff(diffCallback)
            adapter.replaceItems(newList)
            result.dispatchUpdatesTo(adapter)
        }

    }

    private fun getNewBtnColor(): Int {
        return ResourceUtil.getColor("Icon_White")
    }

    private fun getNewBtnBgColor(): Int {
        return ResourceUtil.getColor("Icon_Black")
    }

    /**
     * The scope comes from the lifecycle found for the page's context. It is null when none is
     * found, and every caller then skips its work.
     */
    fun getLifeScope(): LifecycleCoroutineScope? {
        return rootContent?.context?.let { LifecycleUtils.getLifecycle(it) }?.coroutineScope
    }

    override fun setWrappedClickListener(listener: View.OnClickListener) {

    }

    override fun setDeepFromParam(from: String) {

    }

    /**
     * The skin listener and player callback are registered on attach and removed on detach, so a
     * page that is not attached gets no skin or player events.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this)
        AudioManager2.getInstance().addAudioCallback(playbackCallback)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
        AudioManager2.getInstance().removeAudioCallback(playbackCallback)
    }

    override fun onSkinUpdate() {
        applyTheme()
    }

    /**
     * This property is set up after the init block in declaration order, so it must not be used
     * from init; onAttachedToWindow is its first use. Each event it handles re-marks the list
     * through templateData.
     */
    private val playbackCallback = object : PlayerListenerAdapter() {
        override fun onPause() {
            getLifeScope()?.launch {
                templateData()
            }
        }

        override fun onStop() {
            getLifeScope()?.launch {
                templateData()
            }
        }

        override fun onSeekEnd() {
            getLifeScope()?.launch {
                templateData()
            }
        }

        override fun onSilence() {
            getLifeScope()?.launch {
                templateData()
            }
        }
    }

    override fun getView() = rootContent

    /**
     * Holds the track list, the album and the tinted play and pause icons. It binds
     * TrackViewHolder rows and reports one exposure event per row position.
     */
    class TrackAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var countCallback: CountCallback? = null
        private var albumData: AlbumData? = null
        private var pauseDrawable: Drawable? = null
        private var playDrawable: Drawable? = null
        private var themeColor: Int = 0
        private val items = ArrayList<PlayListItem>()
        /**
         * Keyed by adapter position, not by track. setAlbumData does not clear it, so a position
         * reported once is not reported again, even after the list is replaced.
         */
        private val exposed = mutableMapOf<Int, Boolean>()

        fun setCountCallback(countCallback: CountCallback?) {
            this.countCallback = countCallback
        }

        override fun getItemCount() = items.size

        /**
         * Each attached row listens for skin changes until it is detached, so rows in the recycled
         * pool are not recolored.
         */
        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            super.onViewAttachedToWindow(holder)
            if (holder is TrackViewHolder) {
                SkinHelper.registerSkinListener(holder.itemView.context, holder)
            }
        }

        override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
            super.onViewDetachedFromWindow(holder)
            if (holder is TrackViewHolder) {
                SkinHelper.unregisterSkinListener(holder.itemView.context, holder)
            }
        }

        /**
         * The count callback is given to the holder before the position check. A position past the
         * end of the list returns without binding.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is TrackViewHolder) {
                holder.setCountCallback(countCallback)
                val data = items.getOrNull(position) ?: return
                holder.bind(data, pauseDrawable, playDrawable, themeColor)
                // Exposure is sent only on the first bind of a position, with the album's book id
                // and author plus the track's chapter and listen tag.
                if (exposed.containsKey(position) && exposed[position] == true) {
                    return
                }
                exposed[position] = true
                ServiceLocator.getService(EventService::class.java)?.apply {
                    val params = ParamsBuilder().apply {
                        put("book_id", albumData?.bookId)
                        put("book_author", albumData?.author)
                        put("chapter_id", data.chapterId)
                        put("chapter_name", data.chapterName)
                        put("listen_tag", data.listenTag)
                        put("spmB", "30384802")
                        put("spmC", "spoken_book")
                        put("spmD", "expose")
                    }.build()
                    StatUtils.addCommonParams(params)
                    trackExposure(
                            "page_podcast_detail",
                            "page_podcast_detail",
                            "spoken_book_expose",
                            params)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.pod_cast_track_detail_list_item_view,
                    parent,
                    false
            )
            // Rows capture albumData when they are created. A holder made before setAlbumData
            // keeps a null album for its click events.
            return TrackViewHolder(view as ViewGroup, albumData)
        }

        /**
         * Replaces all items with the album's tracks, after marking each track current and playing
         * against the player in the same way as loadMoreData. It then redraws the whole list.
         */
        fun setAlbumData(albumData: AlbumData) {
            this.albumData = albumData
            val trackList = albumData.trackList
            trackList.forEach { data ->
                val bookTag = data.bookTag
                val chapterId = data.chapterId
                val playTag = AudioManager2.getInstance().getPlayerData()?.getBookTag() == bookTag
                        && chapterId == AudioManager2.getInstance().getPlayerData()?.getChapterId()
                if (playTag) {
                    data.isCurrent = true
                    data.isPlaying = AudioManager2.getInstance().isPlaying()
                } else {
                    data.isCurrent = false
                    data.isPlaying = false
                }
                data.chapterName
                data.isPlaying
                data.isCurrent
            }
            items.clear()
            items.addAll(trackList)
            notifyDataSetChanged()
        }

        /**
         * Stores the icons and theme color for later binds and rebinds every row now.
         */
        fun setIcons(pause: Drawable?, play: Drawable?, themeColor: Int) {
            this.pauseDrawable = pause
            this.playDrawable = play
            this.themeColor = themeColor
            notifyItemRangeChanged(0, items.size)
        }

        /**
         * Returns the live backing list, not a copy. templateData depends on this when it treats
         * the result as the old list.
         */
        fun getItems(): ArrayList<PlayListItem> {
            return items
        }

        /**
         * Swaps the contents without notifying, so the caller must dispatch changes afterwards, as
         * templateData does with the diff result.
         */
        fun replaceItems(newList: List<PlayListItem>) {
            items.clear()
            items.addAll(newList)
        }

        /**
         * New tracks are marked against the player, then inserted at the end: with 20 items and 20
         * new ones, start is 20 and count is 20.
         */
        fun appendItems(list: List<PlayListItem>) {
            val start = items.size
            val count = list.size
            list.forEach { data ->
                val bookTag = data.bookTag
                val chapterId = data.chapterId
                val playTag = AudioManager2.getInstance().getPlayerData()?.getBookTag() == bookTag
                        && chapterId == AudioManager2.getInstance().getPlayerData()?.getChapterId()
                if (playTag) {
                    data.isCurrent = true
                    data.isPlaying = AudioManager2.getInstance().isPlaying()
                } else {
                    data.isCurrent = false
                    data.isPlaying = false
                }
                data.chapterName
                data.isPlaying
                data.isCurrent
            }
            items.addAll(list)
            notifyItemRangeInserted(start, count)
            val newCount = items.size
            val addCount = list.size
        }
    }

    /**
     * One track row: title, duration, optional description, listen count, cover, and a play button
     * whose action depends on the track's isCurrent and isPlaying flags. It follows skin changes
     * through onSkinUpdate while attached.
     */
    class TrackViewHolder(private val rootView: ViewGroup, private var album: AlbumData?) : RecyclerView.ViewHolder(rootView), SkinAware {
        private var countCallback: CountCallback? = null
        private val titleView: TextView = rootView.findViewById(
                R.id.pod_cast_tracks_list_item_tittle
        )
        private val durationView: TextView = rootView.findViewById(
                R.id.pod_cast_tracks_list_item_duration
        )
        private val iconWidget: ImageWidget = rootView.findViewById(R.id.pod_cast_tracks_list_item_icon)
        private val descriptionView: TextView? = rootView.findViewById(
                R.id.pod_cast_tracks_list_item_description
        )
        private val playCountView: TextView? = rootView.findViewById(
                R.id.pod_cast_tracks_list_item_play_count
        )
        private val playBtn: AppCompatImageView = rootView.findViewById(
                R.id.pod_cast_tracks_list_item_play_btn
        )

        fun setCountCallback(countCallback: CountCallback?) {
            this.countCallback = countCallback
        }
        fun getAlbum() = album

        private var themeColor: Int = 0
        private val playBgView: View = rootView.findViewById(R.id.pod_cast_play_list_play_btn_bg_id)
        /**
         * The round background behind the play button is the theme color at 6% alpha on light
         * skins and 12% on dark skins. While themeColor is 0, the existing background stays.
         */
        private fun updateBgColor() {
            if (SkinHelper.isNotDarkContext(rootView.context)) {
                if (themeColor != 0) {
                    playBgView.apply {
                        background = SkinHelper.createOvalShapeDrawable(
                                PaletteUtil.withAlpha(0.06f, themeColor)
                        )
                    }
                }
            } else {
                if (themeColor != 0) {
                    playBgView.apply {
                        background = SkinHelper.createOvalShapeDrawable(
                                PaletteUtil.withAlpha(0.12f, themeColor)
                        )
                    }
                }
            }
        }

        /**
         * Binds one track, replacing the click listeners left from the row's previous track, and
         * ends by reapplying the skin colors.
         */
        fun bind(
            data: PlayListItem,
            pauseDrawable: Drawable?,
            playDrawable: Drawable?,
            themeColor: Int
        ) {
            this.themeColor = themeColor
            updateBgColor()
            durationView.text = formatDuration(data.duration)

            descriptionView?.apply {
                text = data.description
            }
            descriptionView?.setViewVisible(!data.description.isNullOrEmpty())
            // Same rule as the page header: counts above 10000 become ten-thousand units, so 25000
            // gives 250 and then "2.5 W".
            playCountView?.let { view ->
                val num = data.playCount.toString()
                val count = num.toLongOrNull() ?: 0
                view.text = if (count > 10000) {
                    "${count / 100 * 1f / 100} W"
                } else {
                    num
                }
            }

            titleView.text = data.chapterName

            // The cover URL and radius are set only when the URL changes, so rebinding the same
            // track does not load the image again.
            iconWidget.apply {
                if (this.getImageUrl() != data.imageUrl) {
                    this.setImageUrl(data.imageUrl)
                    this.setRadius(10)
                }
            }

            val margin = DensityUtils.dpToPx(30f)
            val dp2 = DensityUtils.dpToPx(30f)
            val playBtn = playBtn
            // Enlarges the play button's touch area by 30dp on both axes.
            playBtn.expandTouchArea(margin, dp2)
            playBtn.setOnClickListener {
                // Acts only when ClickUtils.isFastClickView returns true for the button. The click
                // event below is sent in the same case.
                if (ClickUtils.isFastClickView(playBtn)) {
                    // For the current track the button toggles the player between pause and
                    // resume. For any other track it opens the track's playUrl, or, with no
                    // playUrl, builds an audiobook URL from the book tag and chapter id.
                    if (data.isCurrent) {
                        if (data.isPlaying) {
                            AudioManager2.getInstance().pause()
                        } else {
                            AudioManager2.getInstance().resume()
                        }
                    } else {
                        if (data.playUrl?.isNotEmpty() == true) {
                            data.playUrl?.let {
                                it.openPage("zhuanji_detail")
                            }
                        } else {
                            val params = UrlUtils.buildParams(
                                    98,
                                    data.bookTag,
                                    data.chapterId,
                                    "podcast_detail_list",
                                    null
                            )
                            val jumpUrl = UrlUtils.buildUrl(
                                    "",
                                    "novel",
                                    "audiobook",
                                    params,
                                    false,
                                    null
                            )
                            ServiceLocator.getService(TrackerService::class.java).hasKey(jumpUrl)
                        }
                    }
                    ServiceLocator.getService(EventService::class.java)?.apply {
                        val params = ParamsBuilder().apply {
                            put("book_id", getAlbum()?.bookId)
                            put("book_author", getAlbum()?.author)
                            put("chapter_id", data.chapterId)
                            put("chapter_name", data.chapterName)
                            put("listen_tag", getAlbum()?.listenTag)
                            put("spmB", "30384802")
                            put("spmC", "play")
                            put("spmD", "clk")
                        }.build()
                        StatUtils.addCommonParams(params)
                        trackClick(
                                "page_podcast_detail",
                                "page_podcast_detail",
                                "play_clk",
                                params)
                    }
                }
            }
            // The icon shows pause while playing and play otherwise. The adapter's tinted
            // drawables are used when setIcons has supplied them, and resource drawables
            // otherwise.
            if (data.isPlaying) {
                if (pauseDrawable != null) {
                    playBtn.setImageDrawable(pauseDrawable)
                } else {
                    DrawableViewKt.setDrawableFromRes(
                            playBtn,
                            R.drawable.podcast_detail_list_player_pause_icon
                    )
                }
            } else {
                if (playDrawable != null) {
                    playBtn.setImageDrawable(playDrawable)
                } else {
                    DrawableViewKt.setDrawableFromRes(
                            playBtn,
                            R.drawable.podcast_detail_page_list_player_play
                    )
                }
            }
            // Tapping the row opens the track's bookUrl when there is one and reports a click
            // event keyed by the track's book tag, under the same isFastClickView check as the
            // play button.
            rootView.setOnClickListener {
                if (ClickUtils.isFastClickView(rootView)) {
                    data.bookUrl?.let {
                        it.openPage("")
                    }
                    ServiceLocator.getService(EventService::class.java)?.apply {
                        val params = ParamsBuilder().apply {
                            put("book_id", data.bookTag)
                            put("book_author", getAlbum()?.author)
                            put("chapter_id", data.chapterId)
                            put("chapter_name", data.chapterName)
                            put("listen_tag", getAlbum()?.listenTag)
                            put("spmB", "30384802")
                            put("spmC", "spoken_book")
                            put("spmD", "click")
                        }.build()
                        StatUtils.addCommonParams(params)
                        trackClick(
                                "page_podcast_detail",
                                "page_podcast_detail",
                                "spoken_book_click",
                                params)
                    }
                }
            }
            bindTextColors()
        }

        /**
         * Reapplies the skin text colors and the Text_Grey3-tinted clock and play icons. It runs
         * on bind and on each skin change.
         */
        private fun bindTextColors() {
            updateBgColor()
            rootView.context.let {
                val titleColor = ContextCompat.getColor(it, R.color.Text_Black)
                titleView.setTextColor(titleColor)
                descriptionView?.setTextColor(ContextCompat.getColor(it, R.color.Text_Grey2))
                playCountView?.setTextColor(ContextCompat.getColor(it, R.color.Text_Grey3))
                durationView.setTextColor(ContextCompat.getColor(it, R.color.Text_Grey3))

                durationView.apply {
                    val drawable = context.resources.getDrawable(R.drawable.pod_cast_play_list_clock)
                    drawable.setBounds(
                            0,
                            0,
                            drawable.intrinsicWidth,
                            drawable.intrinsicHeight
                    )
                    SkinHelper.tintDrawable(drawable, ContextCompat.getColor(context, R.color.Text_Grey3))
                    setCompoundDrawables(null, null, null, null)
                    setCompoundDrawables(drawable, null, null, null)
                }
                playCountView?.apply {
                    val drawable = context.resources
                            .getDrawable(R.drawable.pod_cast_sub_page_play_btn)
                    drawable.setBounds(
                            0,
                            0,
                            drawable.intrinsicWidth,
                            drawable.intrinsicHeight
                    )
                    SkinHelper.tintDrawable(drawable, ContextCompat.getColor(context, R.color.Text_Grey3))
                    setCompoundDrawables(null, null, null, null)
                    setCompoundDrawables(drawable, null, null, null)
                }
            }
        }

        /**
         * Skin changes recolor the row without rebinding its data.
         */
        override fun onSkinUpdate() {
            bindTextColors()
        }
    }

    /**
     * Sends the slide event with the album id, author and listen tag, and then sets trackedSlide
     * so later slides are not reported.
     */
    private fun reportSlideClick() {
        if (!trackedSlide) {
            ServiceLocator.getService(EventService::class.java)?.apply {
                val params = ParamsBuilder().apply {
                    put("book_id", albumId)
                    put("book_author", albumData?.author)
                    put("listen_tag", albumData?.listenTag)
                    put("spmB", "30384802")
                    put("spmC", "detail")
                    put("spmD", "slide")
                }.build()
                StatUtils.addCommonParams(params)
                trackClick(
                        "page_podcast_detail",
                        "page_podcast_detail",
                        "detail_slide",
                        params)
            }
            trackedSlide = true
        }
    }
}
