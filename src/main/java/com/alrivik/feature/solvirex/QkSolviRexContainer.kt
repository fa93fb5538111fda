/*
 * Hosts a vertical pager of video cards and wires it to a SolviRexPresenter. setPresenter builds
 * the adapter from the presenter's articles and installs a page listener: on each selection it
 * saves the previous article's progress, pauses the other cards, plays the new card and reports
 * the change to JS and to stats. setShowing and onNetStateChanged react to visibility and
 * connectivity. release tears everything down once, on detach or window state 13. The selection
 * fields are shared with helper classes through the companion accessors, and setPresenter must run
 * first because the adapter is only created there.
 */
package com.alrivik.feature.solvirex

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import app.solvirex.SearchVideoStat
import solvirex.page.SolviRexLog
import app.solvirex.SolviRexPresenter
import cms.CmsConfig
import com.bririlin.browser.R
import com.uc.base.jssdk.JsEventDispatcher
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle
import com.alrivik.feature.solvirex.bean.novel.NovelVideoArticle
import com.alrivik.feature.solvirex.bean.series.MiniSeries
import com.alrivik.feature.solvirex.bean.series.MiniSeriesArticle
import com.alrivik.feature.solvirex.db.MiniSeriesDbItem
import com.alrivik.feature.solvirex.db.MiniSeriesDbManager
import com.alrivik.feature.solvirex.stat.AddSubtitleCallback
import com.alrivik.feature.solvirex.stat.CaptureCallback
import com.alrivik.feature.solvirex.stat.ContainerStat
import com.alrivik.feature.solvirex.stat.SolviRexStat
import com.alrivik.feature.solvirex.view.QkSolviRexSingleCard
import com.alrivik.feature.solvirex.view.player.QkVFVideoPlayer
import com.alrivik.feature.solvirex.vp.QkSolviRexVerticalViewPager
import com.alrivik.feature.solvirex.vp.QkSolviRexViewPager
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.thread.ThreadManager
import entry.EntryDataProvider
import series.SeriesDataProvider
import java.lang.ref.WeakReference
import jsevent.VideoFlowJsEvent
import kotlin.math.abs
import mvp.BasePresenter
import locator.BaseView
import netstate.NetworkStateMonitor
import novel.NovelProgressStore
import novelstat.NovelVideoStat
import org.json.JSONObject
import preload.VideoPreloadManager
import spm.SpmUtil

/**
 * context must be non-null, because the constructor asserts it with !! before passing it to
 * FrameLayout; the container registers itself as a network listener in init and unregisters in
 * release.
 */
open class QkSolviRexContainer(context: Context?, window: AbsWindow?) : FrameLayout(
    context!!
), BaseView, NetworkStateMonitor.Listener {

    /**
     * Only kept so getAbsWindow can return it.
     */
    private val window: AbsWindow? = window

    /**
     * get the adapter
     * @return adapter
     */
    var adapter: QkSolviRexPagerAdapter? = null
        private set
    /**
     * Set to null by release, so most methods check it before use.
     */
    private var viewPager: QkSolviRexVerticalViewPager? = null
    /**
     * True from the first dragging scroll state until the pager settles idle again.
     */
    private var dragging = false
    /**
     * showing is the current visibility; shown latches true at the first visibility change, so the
     * first-show stats in setShowing run at most once per container.
     */
    private var showing = false
    private var shown = false
    /**
     * Starts true in init and is cleared once a fetched url is bound for the selected page; the
     * companion exposes it as the first-load flag.
     */
    private var autoPlay: Boolean = false
    /**
     * Index of the previously selected page; onPageSelected compares it with the new position for
     * swipe direction and JS events, and updates it only at the end.
     */
    private var lastPosition = 0
    /**
     * The article of the last selected page; its progress is saved when the next page is selected
     * or on release.
     */
    private var selectedArticle: QkVideoPlayArticle? = null
    /**
     * Uptime in milliseconds of the first setShowing change; 0 until then, and passed to cards as
     * their window creation time.
     */
    private var createTime: Long = 0
    /**
     * Weak references, so entries whose card has been collected return null and are skipped; the
     * list itself is filled through cardRefsOf.
     */
    private val cards = ArrayList<WeakReference<QkSolviRexSingleCard?>>()
    private val articles = HashSet<QkVideoPlayArticle>()
    private var playingArticle: QkVideoPlayArticle? = null
    /**
     * The article last passed to leaveArticle; leaving the same article twice in a row does the
     * stop and leave report only once.
     */
    private var activeArticle: QkVideoPlayArticle? = null
    /**
     * Obtained once at construction and cleared at the end of release.
     */
    private val statReporter: CaptureCallback = AddSubtitleCallback.INSTANCE.getReporter()
    private var released = false
    /**
     * Latched by a second pointer in the search flow and cleared by onTouchEvent when a pointer
     * lifts or the gesture is cancelled.
     */
    private var multiTouch = false
    /**
     * The connectivity at the previous callback, used to tell a real recovery from a repeated
     * connected event.
     */
    private var wasConnected: Boolean

    /**
     * get presenter
     * @return presenter
     */
    var presenter: SolviRexPresenter? = null
        private set

    init {
        autoPlay = true
        // The pager fills the container, keeps one page on each side alive and has no gutter.
        viewPager = QkSolviRexVerticalViewPager(getContext())
        viewPager!!.setOffscreenPageLimit(1)
        viewPager!!.setScrollPageOffset(1f / 6f)
        viewPager!!.setGutterSize(0)
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )
        addView(viewPager, params)
        // Sampled before registering, so the first callback has a previous state to compare with.
        wasConnected = NetworkUtil.isNetworkConnected()
        NetworkStateMonitor.getInstance().register(this, true)
    }

    /**
     * reset the last position to the first item
     */
    fun resetLastPosition() {
        // Only lastPosition changes; the pager is not scrolled.
        lastPosition = 0
    }

    /**
     * queryCurrentItem
     * @return the cur item
     */
    /**
     * set current item
     * @param value value
     */
    @set:JvmName("restoreCurrentItem")
    var currentItem: Int
        get() = if (viewPager != null) viewPager!!.getCurrentItem() else lastPosition
        set(value) {
            // The getter falls back to lastPosition once release has nulled viewPager. The setter
            // is ignored after release, before setPresenter has created the adapter, and when the
            // list is empty.
            if (released || viewPager == null || adapter == null) {
                SolviRexLog.info(
                    TAG,
                    "restoreCurrentItem ignored, released: " + released + ", this: " + hashCode()
                )
                return
            }
            val count = adapter!!.getItemCount()
            if (count <= 0) {
                return
            }
            // Clamps into the list, e.g. with 5 items a value of 9 becomes 4 and -2 becomes 0.
            val targetPosition = Math.max(
                0,
                Math.min(value, count - 1)
            )
            lastPosition = targetPosition
            // Skipped when the pager is already there, so no extra page change is triggered.
            if (viewPager!!.getCurrentItem() != targetPosition) {
                viewPager!!.scrollToItem(
                    targetPosition,
                    false, -1
                )
            }
            SolviRexLog.info(
                TAG,
                "restoreCurrentItem: " + targetPosition + ", this: " + hashCode()
            )
        }

    /**
     * get pager
     * @return vp
     */
    fun getFlowVerticalViewPager(): QkSolviRexVerticalViewPager? {
        return viewPager
    }

    /**
     * get window
     * @return window
     */
    fun getAbsWindow(): AbsWindow? {
        return window
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // In the search flow, every touch event is also handed to the current card's player before
        // normal dispatch.
        if (presenter != null && isSearchSolviRex) {
            val card: QkSolviRexSingleCard? = presenter!!.currentCard
            card?.dispatchPlayerTouch(event)
        }
        // A null event throws here.
        val action = event!!.actionMasked
        // Each lifted pointer or cancelled gesture fires a touch-end event to JS; failures are
        // swallowed so touch dispatch always reaches super.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_POINTER_UP) {
            try {
                JsEventDispatcher.getInstance().dispatchEvent(
                    "QKVF_EVT_OnTouchEnd", JSONObject()
                )
            } catch (ignored: Exception) {
            }
        }
        return super.dispatchTouchEvent(event)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        val action = ev!!.actionMasked
        val count = ev.pointerCount
        // Only in the search flow does a second pointer latch multiTouch; from then on the
        // container consumes the gesture, so the pager child stops receiving it.
        if (action == MotionEvent.ACTION_POINTER_DOWN && count >= 2 && isSearchSolviRex) {
            multiTouch = true
        }
        if (multiTouch) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * get is container released
     * @return is released
     */
    val isReleased: Boolean
        get() = released

    /**
     * get is the flow showing
     * @return is showing
     */
    fun isShowing(): Boolean {
        return showing
    }

    override fun onNetStateChanged(isConnected: Boolean, isWifiNetwork: Boolean) {
        SolviRexLog.info(
            TAG, ("onNetStateChanged() called with: isConnected = ["
                    + isConnected + "], isWifiNetwork = ["
                    + isWifiNetwork + "], isShowing = ["
                    + showing + "]")
        )
        // Every live card shows its no-network view while disconnected and hides it when
        // connected.
        if (!cards.isEmpty()) {
            for (weak in cards) {
                val card: QkSolviRexSingleCard? = weak.get()
                card?.setNoNetworkVisibility(if (isConnected) View.GONE else View.VISIBLE)
            }
        }
        if (isConnected) {
            // The non-wifi toast is a static flag, so it shows at most once for all containers
            // until setWifiToastShown resets it, and only if the current card is playing at the
            // time.
            if (!wifiToastShown) {
                if (!isWifiNetwork) {
                    if (presenter != null) {
                        var isPlaying = false
                        val card: QkSolviRexSingleCard? = presenter!!.currentCard
                        if (card != null) {
                            isPlaying = card.isPlaying
                        }
                        if (isPlaying) {
                            wifiToastShown = true
                            ToastManager.getInstance()
                                .showToast(
                                    ResourceUtil.getString(R.string.text_qk_vf_not_wifi_play),
                                    1
                                )
                        }
                    }
                }
            }
            // Each connected callback, not only a recovery, asks the presenter for episodes around
            // the current page.
            if (presenter != null && viewPager != null) {
                presenter!!.requestEpisodes(viewPager!!.getCurrentItem())
            }
            val card: QkSolviRexSingleCard? = if (presenter != null) presenter!!.currentCard else null
            // A paused card in a shown flow is played and told of recovery; otherwise a card only
            // gets onNetworkRecovered when the previous state was disconnected, e.g. wasConnected
            // false and already playing.
            if (card != null && !card.isPlaying && showing) {
                card.play()
                card.onNetworkRecovered()
            } else if (card != null && !wasConnected) {
                card.onNetworkRecovered()
            }
        }
        // Updated last so the checks above see the previous state.
        wasConnected = isConnected
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val action = event!!.actionMasked
        // Ending the gesture here lets the next gesture reach the pager again.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_POINTER_UP) {
            multiTouch = false
        }
        return super.onTouchEvent(event)
    }

    /**
     * windows状态切换监听
     * @param state 状态
     */
    fun onWindowStateChange(state: Byte) {
        // Only state 13 releases; release ignores repeats, so this and onDetachedFromWindow may
        // both run.
        if (state.toInt() == 13) {
            release()
            SolviRexLog.info(TAG, "state_on_detach")
        }
    }

    /**
     * setPresenter
     * @param basePresenter the presenter of the flow
     */
    fun setPresenter(basePresenter: BasePresenter?) {
        // Ignored after release, since the pager is gone.
        if (released || viewPager == null) {
            SolviRexLog.info(
                TAG,
                "setPresenter ignored, released: " + released + ", this: " + hashCode()
            )
            return
        }
        // basePresenter must be a SolviRexPresenter; null fails at the next use of presenter and
        // other types fail at the cast.
        presenter = basePresenter as SolviRexPresenter?
        reportShowHide()
        // The adapter wraps the presenter's article list, so pages follow that list.
        adapter = QkSolviRexPagerAdapter(this, context, presenter!!.articles)
        adapter!!.setAutoNotify(true)
        viewPager!!.setAdapter(adapter)
        // Gives the presenter the visibility the container already has.
        presenter!!.setFlowShowing(showing)
        viewPager!!.addOnPageChangeListener(object : QkSolviRexViewPager.PageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // State 0 is logged as idle and 1 as dragging; the presenter is marked scrolling
                // at state 2 and unmarked at idle, while dragging alone does not change it.
                when (state) {
                    0 -> {
                        VideoFlowJsEvent.onScrollStateChanged(state)
                        SolviRexLog.debug(
                            TAG,
                            "scroll_state_idle", false
                        )
                        dragging = false

                        // Settling on the last page lets the presenter check the network and
                        // toast, as more items need a load.
                        if (adapter != null && viewPager != null && viewPager!!.getCurrentItem() == adapter!!.getItemCount() - 1 && presenter != null) {
                            presenter!!.checkNetworkAndToast()
                        }
                        presenter?.setScrolling(false)
                    }

                    1 -> {
                        VideoFlowJsEvent.onScrollStateChanged(state)
                        SolviRexLog.debug(
                            TAG,
                            "scroll_state_dragging", false
                        )
                        if (!dragging) {
                            dragging = true
                        }
                    }

                    2 -> {
                        VideoFlowJsEvent.onScrollStateChanged(state)
                        presenter?.setScrolling(true)
                    }
                }
            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Without an adapter or an article at this position nothing is updated, including
                // lastPosition.
                val article = adapter?.getItem(position) as QkVideoPlayArticle? ?: return
                // Saved before selectedArticle is replaced at the end of this method.
                saveProgress(selectedArticle)
                if (playingArticle != null && playingArticle != article) {
                    leaveArticle(playingArticle)
                }
                // All cards are paused before the current view's card is played, so the previous
                // page does not keep playing.
                presenter?.pauseAllCards()
                SolviRexLog.debug(
                    TAG,
                    ("onPageSelected, last:"
                            + lastPosition + " current:" + position
                            + " currentSeek:" + article.currentSeek), true
                )
                val card: QkSolviRexSingleCard? = viewPager!!.getCurrentView() as QkSolviRexSingleCard?
                if (card != null) {
                    // Listeners are replaced, so the card reports to exactly one callback bound to
                    // this position.
                    card.clearPlayListeners()
                    card.addPlayListener(SolviRexPlayerCallback(this@QkSolviRexContainer, position, card))
                    card.play()
                    card.webViewContainer?.onPageSelected()
                }
                if (presenter != null) {
                    // Both indices are range-checked before reading the list, since lastPosition
                    // can be stale after the list changes.
                    if (position >= 0 && lastPosition >= 0 && position < adapter!!.getItemCount() && lastPosition < adapter!!.getItemCount()) {
                        val lastArticle = adapter!!.getDataList()[lastPosition] as QkVideoPlayArticle?
                        if (lastArticle != null) {
                            val playInfoBean = article.playInfo
                            val lastPlayInfoBean = lastArticle.playInfo
                            if (playInfoBean != null && lastPlayInfoBean != null) {
                                VideoFlowJsEvent.onPageChanged(
                                    playInfoBean.umsId,
                                    article.playUrl,
                                    playInfoBean.url,
                                    lastPlayInfoBean.umsId,
                                    lastArticle.playUrl,
                                    lastPlayInfoBean.url,
                                    position,
                                    lastPosition
                                )
                            }
                        }
                    }
                    presenter?.requestEpisodes(position)
                }
                val playInfoBean = article.playInfo
                if (playInfoBean != null) {
                    VideoFlowJsEvent.onPageSelected(playInfoBean.umsId, article.playUrl, playInfoBean.url, position)
                }
                if (isSearchSolviRex) {
                    // Direction comes from the index change, e.g. 3 to 2 reports previous and 3 to
                    // 4 reports next; an equal index reports neither, while exposure is always
                    // reported.
                    if (lastPosition > position && presenter != null) {
                        SearchVideoStat.reportSwipePrevious(
                            presenter!!.dataProvider!!.getExtraInfo(), article, position
                        )
                    } else if ((lastPosition < position) && presenter != null) {
                        SearchVideoStat.reportSwipeNext(
                            presenter!!.dataProvider!!.getExtraInfo(), article, position
                        )
                    }
                    if (presenter != null) {
                        SearchVideoStat.reportExposure(
                            presenter!!.dataProvider!!.getExtraInfo(), article, position
                        )
                    }
                } else {
                    // Outside search, the stats and preload cancel run only for a mini-series
                    // article on a shown flow that differs from the previous selection.
                    if (article is MiniSeriesArticle
                        && presenter != null && showing && article != selectedArticle && card != null
                    ) {
                        reportMiniSeriesStat(card.getQkVFPlayer())
                        ContainerStat.INSTANCE.recordEvent("cont_scroll")
                        VideoPreloadManager.getInstance().cancelAll()
                    }
                }
                // Log compare
                if (article is MiniSeriesArticle
                    && selectedArticle is MiniSeriesArticle
                    && presenter != null
                    && presenter!!.dataSourceType == 2
                ) {
                    // Only adjacent pages are compared, e.g. position 4 to 5 with episodes 7 to 9
                    // differs by 2, which logs an error and shows a toast.
                    if (abs(position - lastPosition) == 1) {
                        val curEpisodeNo: Int = article.episodeInfo.episodeNo
                        val lastEpisodeNo: Int =
                            (selectedArticle as MiniSeriesArticle).episodeInfo.episodeNo
                        if (abs(curEpisodeNo - lastEpisodeNo) > 1) {
                            Log.e(
                                TAG,
                                "onPageSelected episode is wrong " + "last pos: " + lastPosition + ", " +
                                        "cur pos: " + position + ", last episode: " + lastEpisodeNo + ", cur episode: " + curEpisodeNo
                            )
                            ToastManager.getInstance()
                                .showToast("网络开小差了，请稍后重试~", 0)
                        }
                    }
                }
                // Updated last so every check above sees the previous page and article.
                lastPosition = position
                selectedArticle = article
                if (playingArticle != null && playingArticle != article) {
                    articles.clear()
                }
            }
        })
    }

    private fun requestPlayUrl(
        card: QkSolviRexSingleCard,
        data: QkVideoPlayArticle.PlayInfoBean, position: Int
    ) {
        // Without an adapter the fetch is not started; positions outside the list throw at the
        // lookup.
        if (adapter == null) {
            return
        }
        val article: QkVideoPlayArticle = adapter!!.getDataList()[position] as QkVideoPlayArticle? ?: return
        // The result is handled on the UI thread, and an empty result leaves the old url and
        // expiry untouched.
        presenter!!.requestArticleInfo(article) { result ->
            ThreadManager.runOnUiThread {
                if (!TextUtils.isEmpty(result)) {
                    data.url = result
                    // Expiry is now plus the CMS duration, by default 30 * 60 * 1000 = 1,800,000
                    // ms.
                    data.expireDate = System.currentTimeMillis() + CmsConfig.getInt(
                        "cms_qk_vf_video_effective_duration",
                        30 * 60 * 1000
                    )

                    card.bindPlayerUrl(data.url)
                    // Only the selected page is played; any other page is just prepared as a
                    // preload.
                    if (position == lastPosition) {
                        SolviRexLog.debug(TAG, "onBindView, seekPlay exchange", false)
                        // The first page is now bound, so the first-load flag is cleared.
                        autoPlay = false
                        if (createTime > 0) {
                            card.setCreateQkVfWindowTime(createTime)
                        }
                        card.clearPlayListeners()
                        card.addPlayListener(SolviRexPlayerCallback(this@QkSolviRexContainer, position, card))
                        // Plays only if not already playing, on a shown flow with autoplay
                        // enabled, resuming from currentSeek when it is above 0.
                        if (!card.isPlaying && showing && presenter != null && presenter!!.isAutoPlayEnabled) {
                            val seek: Int = article.currentSeek
                            if (seek > 0) {
                                card.seekTo(seek)
                            }
                            SolviRexLog.info(
                                TAG,
                                "exchangeUrl play cur item: $position"
                            )
                            card.play()
                        }
                        if (isSearchSolviRex) {
                            SearchVideoStat.reportExposure(
                                presenter!!.dataProvider!!.getExtraInfo(), article, position
                            )
                        } else {
                            if (article is MiniSeriesArticle) {
                                if (presenter != null && showing) {
                                    reportMiniSeriesStat(card.getQkVFPlayer())
                                }
                            }
                        }
                    } else {
                        SolviRexLog.debug(
                            TAG,
                            "onBindView, preload，seek exchange:$position", false
                        )
                        val seek: Int = article.currentSeek
                        if (seek > 0) {
                            card.seekTo(seek)
                        }
                        if (VideoPreloadManager.getInstance().isEnabled()) {
                            // With preloading enabled, the card is prepared for the CMS number of
                            // seconds, by default 3.
                            card.seekPlayer(CmsConfig.getInt("cms_qk_vf_video_prepared_seconds", 3))
                        }
                    }
                }
            }
        }
    }

    /**
     * Null or other article types save nothing. Novel articles go to NovelProgressStore and
     * mini-series articles to the history table, with the seek stored in seconds, e.g. 20500 ms
     * becomes 20.5.
     */
    private fun saveProgress(article: QkVideoPlayArticle?) {
        if (article is NovelVideoArticle && presenter != null) {
            NovelProgressStore.INSTANCE.save(article)
        }
        if (article is MiniSeriesArticle && presenter != null) {
            if (presenter!!.dataSourceType == 1 && article.currentSeek <= 15 * 1000) {
                // feed 中播放未超过 15 秒，不保存
                return
            }
            val updateTimeMs: Long = System.currentTimeMillis()
            val series: MiniSeries? = article.series
            var dbItem: MiniSeriesDbItem? = null
            // A series without an id produces no history entry.
            if (series != null && series.id.length != 0) {
                dbItem = MiniSeriesDbItem.create(
                    series.id,
                    series.name,
                    1,
                    series.episodeTotalCount,
                    article.episodeInfo.episodeNo,
                    series.vCoverUrl,
                    article.currentSeek / 1000.0,
                    updateTimeMs
                )
            }
            if (dbItem != null) {
                MiniSeriesDbManager.addHistory(dbItem)
            }
        }
    }

    /**
     * set showing of the flow
     * @param showing boolean
     */
    fun setShowing(showing: Boolean) {
        // Ignored after release, so a released container never shows again.
        if (released) {
            SolviRexLog.info(
                TAG,
                "setShowing ignored after released: $showing, this: ${hashCode()}"
            )
            return
        }
        // Repeating the same value does nothing, so events and stats fire once per change.
        if (this.showing == showing) {
            return
        }
        reportShowHide()
        // Only the first show reports mini-series stats, and only when the first list item is a
        // mini-series article.
        if (showing && !shown) {
            val p: SolviRexPresenter? = presenter
            val card: QkSolviRexSingleCard? = if (p != null) p.currentCard else null
            if (p != null && adapter != null && card != null && adapter!!.getItem(0) is MiniSeriesArticle
            ) {
                reportMiniSeriesStat(card.getQkVFPlayer())
            }
        }
        // Also only on the first show, and only for data source type 1, the page event and page
        // spm are sent.
        if (showing && !shown) {
            val p: SolviRexPresenter? = presenter
            if (p != null && p.dataSourceType == 1) {
                val args: MutableMap<String, String> = LinkedHashMap()
                args["ev_ct"] = "shortdrama"
                val spm: String = SpmUtil.build("shortdrama_feed", "0", "0")
                StatAgent.onPageEvent(
                    "Page_a2s0k_shortdrama_feed",
                    2001,
                    "",
                    null,
                    null,
                    spm,
                    args
                )
                StatAgent.updatePageSpm(spm, args)
            }
        }
        shown = true

        // Set once, at the first change, and handed to the card that is current at that moment.
        if (createTime == 0L) {
            createTime = SystemClock.uptimeMillis()
            if (presenter != null && presenter!!.currentCard != null) {
                presenter!!.currentCard!!.setCreateQkVfWindowTime(createTime)
            }
        }
        SolviRexLog.info(
            TAG,
            "setShowing: $showing, this: ${hashCode()}"
        )
        VideoFlowJsEvent.onContainerShowing(0, showing)

        // The entry sent to JS stays empty unless the data provider is an EntryDataProvider;
        // dispatch failures are ignored.
        var entryToJs = ""
        if (presenter?.dataProvider is EntryDataProvider) {
            entryToJs = (presenter?.dataProvider as EntryDataProvider).getEntry()
        }
        try {
            val jsonObject = JSONObject()
            jsonObject.put("entry", entryToJs)
            JsEventDispatcher.getInstance().dispatchEvent(
                "QKVF_EVT_ContainerEntryUpdate", jsonObject
            )
        } catch (e: Exception) {
            //ignore
        }

        // The field changes only after the events above, and the presenter is then told the new
        // visibility.
        this.showing = showing
        presenter?.setFlowShowing(showing)
        if (!showing) {
            saveProgress(playingArticle)
            leaveArticle(playingArticle)
        }
    }

    private val isNovelVideo: Boolean
        get() {
            return presenter != null && presenter!!.dataSourceType == 3
        }

    /**
     * Type 0 marks the search flow; false whenever there is no presenter, including after release.
     */
    private val isSearchSolviRex: Boolean
        get() {
            return presenter != null && presenter!!.dataSourceType == 0
        }

    private val isVideoCoverEnable: Boolean
        get() {
            // By default covers are on except in the search flow; the CMS value overrides both.
            return CmsConfig.getBoolean("cms_qk_vf_video_cover_enable", !isSearchSolviRex)
        }

    private fun setupWebListener(
        article: QkVideoPlayArticle,
        position: Int,
        card: QkSolviRexSingleCard?
    ) {
        if (!shouldBindWebListener(article, position, card)) {
            return
        }

        card?.webViewContainer?.setOnPageFinishedListener {
            notifyWebReady(article, position)
        }
    }

    private fun shouldBindWebListener(
        article: QkVideoPlayArticle?,
        position: Int,
        card: QkSolviRexSingleCard?
    ): Boolean {
        if (card == null
            || article !is MiniSeriesArticle
            || article.playInfo == null
            || !showing
            || presenter == null
            || presenter!!.dataSourceType != 1
            || presenter!!.isAutoPlayEnabled
            || viewPager == null
            || viewPager!!.getCurrentItem() != position
        ) {
            return false
        }
        return true
    }

    private fun notifyWebReady(article: QkVideoPlayArticle?, position: Int) {
        val currentCard: QkSolviRexSingleCard? = viewPager?.getCurrentView() as? QkSolviRexSingleCard
        if (!shouldBindWebListener(article, position, currentCard)) {
            return
        }

        val pagerAdapter = adapter ?: return
        if (position !in 0 until pagerAdapter.getItemCount()) {
            return
        }
        if (pagerAdapter.getItem(position) !== article) {
            return
        }

        SolviRexLog.info(TAG, "dispatch manual pause state on web ready: $position")

        val playInfo: QkVideoPlayArticle.PlayInfoBean = article?.playInfo ?: return
        VideoFlowJsEvent.onManualPause(playInfo.umsId, article?.playUrl, playInfo.url, true)
    }

    /**
     * Runs at most once; the flag is checked first and set early, so a second call from detach or
     * the window state returns at the top.
     */
    private fun release() {
        if (released) {
            SolviRexLog.info(
                TAG,
                "detach() ignored, already released: " + hashCode()
            )
            return
        }
        // Captured before viewPager is nulled, so the currentItem getter still reports it
        // afterwards.
        lastPosition = if (viewPager != null) viewPager!!.getCurrentItem() else lastPosition
        released = true
        SolviRexLog.info(
            TAG,
            ("detach() called: " + hashCode() + ", lastPosition: "
                    + lastPosition)
        )
        ContainerStat.INSTANCE.recordEvent("cont_det")

        if (playingArticle is NovelVideoArticle
            && presenter != null
        ) {
            val novelVideoPlayer = findPlayer(playingArticle)
            if (novelVideoPlayer != null) {
                NovelVideoStat.INSTANCE.onContainerDetach(novelVideoPlayer)
            }
        }
        // Pending preloads are cancelled and cleared before the cards are destroyed.
        VideoPreloadManager.getInstance().cancelAll()
        VideoPreloadManager.getInstance().clear()
        saveProgress(selectedArticle)
        leaveArticle(playingArticle)
        if (adapter != null) {
            if (viewPager != null) {
                // The exit event carries the current card position divided by 1000 with integer
                // division, e.g. 65432 becomes 65.
                if (viewPager!!.getCurrentItem() < adapter!!.getItemCount()
                    && viewPager!!.getCurrentView() is QkSolviRexSingleCard
                ) {
                    val playInfo: QkVideoPlayArticle? = adapter!!.getDataList()[viewPager!!.getCurrentItem()] as QkVideoPlayArticle?
                    if (playInfo != null) {
                        val playInfoBean: QkVideoPlayArticle.PlayInfoBean? = playInfo.playInfo
                        if (playInfoBean != null) {
                            val currentPosition =
                                (viewPager!!.getCurrentView() as QkSolviRexSingleCard)
                                    .getCurrentPosition() / 1000
                            VideoFlowJsEvent.onExit(
                                playInfoBean.umsId, playInfo.playUrl,
                                playInfoBean.url,
                                currentPosition
                            )
                        }
                    }
                }
            }
        }
        // Every live card is destroyed, then the list is emptied.
        for (weak in cards) {
            val card: QkSolviRexSingleCard? = weak.get()
            if (card != null) {
                card.destroy()
                SolviRexLog.debug(TAG, "state_on_detach onDestroy", false)
            }
        }
        cards.clear()
        NetworkStateMonitor.getInstance().unregister(this)
        if (presenter != null) {
            // currentItem still reads the pager here, since it is nulled only below.
            val index: Int = currentItem
            val currentArticle: QkVideoPlayArticle? =
                if (adapter == null || adapter!!.getDataList() == null || index < 0 || index >= adapter!!.getDataList().size) {
                    null
                } else {
                    adapter!!.getDataList()[index] as QkVideoPlayArticle?
                }
            if (isSearchSolviRex) {
                SearchVideoStat.reportExit(
                    presenter!!.dataProvider!!.getExtraInfo(), currentArticle, index
                )
            }
        }
        // After this the accessors return null and the null guards throughout the class apply.
        adapter = null
        viewPager = null
        presenter = null

        showing = false
        selectedArticle = null
        playingArticle = null
        activeArticle = null
        statReporter.clear()
    }

    /**
     * Returns the player of the first live card whose article is the same instance (===), skipping
     * cards without a player.
     */
    private fun findPlayer(article: QkVideoPlayArticle?): QkVFVideoPlayer? {
        if (article == null) {
            return null
        }

        for (weak in cards) {
            val card: QkSolviRexSingleCard? = weak.get()
            if (card != null && card.getArticle() === article) {
                val player: QkVFVideoPlayer? = card.getQkVFPlayer()
                if (player != null) {
                    return player
                }
            }
        }

        return null
    }

    private fun reportMiniSeriesStat(player: QkVFVideoPlayer?) {
        if (player == null) {
            return
        }

        // Only mini-series articles are reported; the presenter must be set.
        if (player.getArticle() !is MiniSeriesArticle) {
            return
        }

        val miniSeriesArticle = player.getArticle() as MiniSeriesArticle
        val p: SolviRexPresenter? = presenter
        SolviRexStat.INSTANCE.onEnter(player, p!!.dataSourceType)

        if (p.dataSourceType == 1) {
            // The time is taken on the calling thread, so the background report carries the moment
            // of entry.
            val time = System.currentTimeMillis()
            ThreadManager.runInBackground { // 统计短剧
                statReporter.reportAction(
                    20, "feed", "unknown",
                    0L,
                    miniSeriesArticle, time
                )
            }
        } else if (p.dataSourceType == 2) {
            // Type 2 needs a SeriesDataProvider; the cast throws for any other provider.
            val pageName: String =
                (p.dataProvider as SeriesDataProvider).getSource()
            val time = System.currentTimeMillis()
            ThreadManager.runInBackground { // 统计自有片源短剧
                statReporter.reportAction(
                    20, "episode", pageName,
                    0L,
                    miniSeriesArticle, time
                )
            }
        }
    }

    /**
     * Stops, resets and reports the article's player unless it is the same as the last left
     * article; activeArticle is updated on every call, e.g. leaving A twice in a row stops it only
     * once.
     */
    private fun leaveArticle(article: QkVideoPlayArticle?) {
        if (article is MiniSeriesArticle && presenter != null && article !== activeArticle) { // 离开前
            val player = findPlayer(article)
            if (player != null) {
                SolviRexStat.INSTANCE
                    .onLeave(player, presenter!!.dataSourceType)
                player.stop()
                player.reset()
                val p: SolviRexPresenter? = presenter
                // Series providers report an episode leave with their source, while every other
                // provider reports a feed leave.
                if (p!!.dataProvider is SeriesDataProvider) {
                    statReporter.reportEpisodeLeave(
                        (p.dataProvider as SeriesDataProvider).getSource(),
                        article
                    )
                } else {
                    statReporter.reportFeedLeave(article)
                }
            }
        } else if (article is NovelVideoArticle && presenter != null && article !== activeArticle) {
            val player = findPlayer(article)
            if (player != null) {
                NovelVideoStat.INSTANCE.onLeave(player)
                player.stop()
                player.reset()
            }
        }
        activeArticle = article
    }

    private fun reportShowHide() {
        val p: SolviRexPresenter? = presenter
        // Only data source type 2 records these events, choosing by the current value of showing.
        if (p != null && p.dataSourceType == 2
        ) {
            if (showing) {
                ContainerStat.INSTANCE.recordEvent("cont_show")
            } else {
                ContainerStat.INSTANCE.recordEvent("cont_hide")
            }
        }
    }

    companion object {
        /**
         * The companion's wifiToastShown is static, so the non-wifi toast state is shared by every
         * container in the process.
         */
        private const val TAG = "QkSolviRexContainer"

        /**
         * whether the non-wifi play toast has been shown
         */
        private var wifiToastShown = false

        // Accessors through which the flow's Java helpers (the pager adapter, the player callback
        // and the source switch callbacks) reach the container's state.

        @JvmStatic
        fun moduleOf(container: QkSolviRexContainer): SolviRexPresenter? = container.presenter

        @JvmStatic
        fun adapterOf(container: QkSolviRexContainer): QkSolviRexPagerAdapter? = container.adapter

        @JvmStatic
        fun pagerOf(container: QkSolviRexContainer): QkSolviRexVerticalViewPager? = container.viewPager

        @JvmStatic
        fun isShowingOf(container: QkSolviRexContainer): Boolean = container.showing

        @JvmStatic
        fun isWifiToastShown(): Boolean = wifiToastShown

        @JvmStatic
        fun setWifiToastShown(shown: Boolean) {
            wifiToastShown = shown
        }

        /** The articles whose play has been reported in this container. */
        @JvmStatic
        fun articleSetOf(container: QkSolviRexContainer): MutableSet<QkVideoPlayArticle> = container.articles

        /**
         * Same rules as the instance saveProgress, including the 15-second skip for type 1.
         */
        @JvmStatic
        fun saveProgress(container: QkSolviRexContainer, article: QkVideoPlayArticle?) {
            container.saveProgress(article)
        }

        @JvmStatic
        fun setSelectedArticle(container: QkSolviRexContainer, article: QkVideoPlayArticle?) {
            container.selectedArticle = article
        }

        @JvmStatic
        fun statReporterOf(container: QkSolviRexContainer): CaptureCallback = container.statReporter

        @JvmStatic
        fun cardRefsOf(container: QkSolviRexContainer): MutableList<WeakReference<QkSolviRexSingleCard?>> =
            container.cards

        /** Fetches a fresh play url for the card's article, as a bind with an expired url needs. */
        @JvmStatic
        fun exchangeUrl(
            container: QkSolviRexContainer,
            card: QkSolviRexSingleCard,
            playInfo: QkVideoPlayArticle.PlayInfoBean,
            position: Int
        ) {
            // The fetched url is bound to the given card and play info; the position decides
            // whether it plays or only preloads.
            container.requestPlayUrl(card, playInfo, position)
        }

        /** Whether the first page is still to be bound and played (autoPlay). */
        @JvmStatic
        fun isFirstLoadOf(container: QkSolviRexContainer): Boolean = container.autoPlay

        @JvmStatic
        fun setFirstLoad(container: QkSolviRexContainer, firstLoad: Boolean) {
            // Setting true lets the next selected-page url bind count as the first load again.
            container.autoPlay = firstLoad
        }

        @JvmStatic
        fun isCoverEnableOf(container: QkSolviRexContainer): Boolean = container.isVideoCoverEnable

        /**
         * Returns 0 until the container has first changed visibility.
         */
        @JvmStatic
        fun createWindowTimeOf(container: QkSolviRexContainer): Long = container.createTime

        @JvmStatic
        fun isSearchFlowOf(container: QkSolviRexContainer): Boolean = container.isSearchSolviRex

        /** The stored form of the article's series, as saveProgress builds it; null without a series id. */
        @JvmStatic
        fun seriesDataOf(container: QkSolviRexContainer, article: QkVideoPlayArticle?): MiniSeriesDbItem? {
            // Builds the same item as saveProgress, with the seek in seconds, but without its
            // 15-second check and without writing to the table.
            if (article !is MiniSeriesArticle) {
                return null
            }
            val series: MiniSeries = article.series ?: return null
            if (series.id.length == 0) {
                return null
            }
            return MiniSeriesDbItem.create(
                series.id,
                series.name,
                1,
                series.episodeTotalCount,
                article.episodeInfo.episodeNo,
                series.vCoverUrl,
                article.currentSeek / 1000.0,
                System.currentTimeMillis()
            )
        }

        /** Brings the stored series (followed or in the history) up to the shown series' name, count and cover. */
        @JvmStatic
        fun updateSeriesData(container: QkSolviRexContainer, item: MiniSeriesDbItem?) {
            // A null item is ignored.
            if (item != null) {
                MiniSeriesDbManager.updateSeriesInfo(item)
            }
        }
    }
}
