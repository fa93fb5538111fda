/*
 * Builds and drives a podcast play-list panel whose rows can be tapped to play or marked for
 * deletion. createView inflates the page, finds its child views, attaches click and drag listeners
 * and applies colors; setItems creates the ItemAdapter on first use and hands it the list. The
 * panel has two states held in listStat, PLAY and MOD, and every row picks its click callback and
 * its row presenter from maps keyed by that state, so applyListStat rebinds all rows after
 * switching. Player data from AudioManager2 decides which row is marked current and whether a tap
 * pauses, resumes or opens another item. hookWindowCallback wraps the activity window callback to
 * catch a released back key, and restoreWindowCallback writes back the callback that the hook
 * saved.
 */
package com.uc.application.novel.podcast

import android.annotation.SuppressLint
import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.appcompat.view.WindowCallbackWrapper
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.bririlin.novelsdk.kmp.podcast.cache.PodcastCacheStore
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.support.audio.facade.AudioManager2
import com.uc.application.novel.controllers.NovelDispatchManager
import com.uc.application.novel.podcast.utils.LifecycleUtils
import com.uc.application.novel.readerbusiness.audio.AudioBookWindow
import density.DensityUtils
import kotlinx.coroutines.launch
import locator.ServiceLocator
import podcast.PlayListItem
import app.service.api.CountCallback
import app.service.api.EventService
import app.service.api.ViewFactory
import b60.SkinAware
import stat.ParamsBuilder
import stat.StatUtils
import text.span.setVisible

/**
 * Acts as the ViewFactory for the play-list page; all view fields stay null until createView runs.
 */
class PodCastPlayListViewImpl:ViewFactory, SkinAware {
    private var rootView: ViewGroup? = null
    private var topBar: View? = null
    private var listContainer: View? = null
    private var titleView: TextView? = null
    private var selectedIcon: TextView? = null
    private var trackList: RecyclerView? = null
    private var clickListener: View.OnClickListener? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Created on the first setItems call, not in createView.
     */
    internal var adapter: ItemAdapter? = null
    private var closeView: View? = null
    private var dragView: PodCastPlayListDragView? = null
    /**
     * Starts in PLAY; applyListStat is the only writer and stores MOD for any value other than
     * PLAY.
     */
    private var listStat: ListStat = ListStat.PLAY
    /**
     * Saved by hookWindowCallback so restoreWindowCallback can put the activity's own callback
     * back.
     */
    private var originalCallback: Window.Callback? = null
    private var modifyContainer: ViewGroup? = null
    private var modifyTv1: TextView? = null
    private var modifyTv2: TextView? = null
    private var modifyTv3: TextView? = null


    /**
     * Holds the displayed rows and the subset marked for deletion, and routes row taps to the
     * callback for the current list state.
     */
    inner class ItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val items = mutableListOf<PlayListItem>()
        /**
         * A single instance is kept so registerAudioCallback(false) removes the same object that
         * registerAudioCallback(true) added.
         */
        private val audioCallback = ItemAdapterAudioCallback(this@PodCastPlayListViewImpl, this)
        /**
         * Rows marked for deletion while in MOD state; doDeleteModel sends them to the cache
         * store.
         */
        private val selectedItems = mutableListOf<PlayListItem>()
        /**
         * onBindViewHolder looks up this map with getListStat() on every bind, so a state switch
         * followed by a range notify swaps the handler on every visible row.
         */
        private val clickCallbacks = mutableMapOf<ListStat, CountCallback>(
            ListStat.MOD to ModClickCallback(),
            ListStat.PLAY to PLAYPodCastClickCallback()
        )

        /**
         * Swaps the contents without any notify call, so the caller has to refresh the
         * RecyclerView itself.
         */
        fun replaceItems(list: List<PlayListItem>) {
            items.clear()
            items.addAll(list)
        }
        fun getItems() = items
        fun getSelectedItems() = selectedItems

        /**
         * With rows present, it looks in the selected rows for one that matches the player's book
         * tag and chapter id; only if one matches does it open the first cached podcast item. With
         * no rows, it releases the player and closes the audio book window if that window is on
         * top.
         */
        fun playCurrent() {
            if (getItems().isNotEmpty()) {
                val selected = getSelectedItems().find {
                    it.bookTag() == AudioManager2.getInstance().getPlayerData()?.getBookTag() &&
                            it.chapterId() == AudioManager2.getInstance().getPlayerData()?.getChapterId()
                }
                if (selected != null) {
                    openPodCastPlayList(
                        PodcastCacheStore.getInstance().items.firstOrNull() ?: return
                    )
                }
            } else {
                AudioManager2.clearHistoryAndRelease()
                if (NovelDispatchManager.getInstance().getCurrentWindow() is AudioBookWindow) {
                    (NovelDispatchManager.getInstance()
                        .getCurrentWindow() as AudioBookWindow).finishWindow(true)
                }
            }
        }

        /**
         * Handles taps while in MOD state; a count event and a progress event both toggle the
         * row's delete mark.
         */
        private inner class ModClickCallback : CountCallback {
            override fun onCount(position: Int) {
                onProgress(position)
            }

            /**
             * getOrNull ignores a stale position. If isSelected is set and a matching entry (by
             * isSameAs) is already selected, the mark is removed; otherwise the row is marked and
             * added. Only the tapped row is rebound.
             */
            override fun onProgress(position: Int) {
                val item = items.getOrNull(position) ?: return
                if (item.isSelected) {
                    val last = selectedItems.find { it.isSameAs(item) }
                    if (last == null) {
                        item.setSelectedForDelete(true)
                        selectedItems.add(item)
                        notifyItemChanged(position)
                    } else {
                        selectedItems.remove(last)
                        item.setSelectedForDelete(false)
                        notifyItemChanged(position)
                    }
                } else {
                    item.setSelectedForDelete(true)
                    selectedItems.add(item)
                    notifyItemChanged(position)
                }
            }
        }

        /**
         * Handles taps while in PLAY state.
         */
        private inner class PLAYPodCastClickCallback : CountCallback {
            /**
             * Tapping the row that the player already has loaded (same book tag and chapter id)
             * toggles pause and resume; tapping any other row opens it and switches the panel back
             * to play mode.
             */
            override fun onCount(position: Int) {
                val item = items.getOrNull(position)
                if (item != null && item.bookTag() == AudioManager2.getInstance().getPlayerData()?.getBookTag() &&
                    item.chapterId() == AudioManager2.getInstance().getPlayerData()?.getChapterId()
                ) {
                    if (AudioManager2.getInstance().isPlaying()) {
                        AudioManager2.getInstance().pause()
                    } else {
                        AudioManager2.getInstance().resume()
                    }
                } else {
                    items.getOrNull(position)?.let {
                        openPodCastPlayList(it)
                        exitToPlayMode()
                    }
                }
            }

            override fun onProgress(position: Int) {
                // The copy is taken before openPodCastPlayList so the diff can compare the list as
                // it was before playback moved.
                val oldList = ArrayList<PlayListItem>(getItems())
                items.getOrNull(position)?.let {
                    openPodCastPlayList(it)
                    exitToPlayMode()
                }
                // Refresh the list against the snapshot taken before playback changed
                getLifecycle()?.coroutineScope?.launch {
                    clickTittleDiffSuspend(this@ItemAdapter, ListStat.PLAY, oldList, null, this@ItemAdapter)
                }
            }
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val vh = holder as ItemViewHolder
            val item = items[position]
            // The callback is chosen on every bind, not at creation, because the same holder is
            // reused across state switches.
            vh.setCallback(clickCallbacks[getListStat()])
            vh.bindData(item,getListStat(),item.isExpanded())
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // Inflated with attachToRoot false so the RecyclerView adds the row itself; the skin
            // is applied once right after creation.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.pod_cast_track_list_item_view, parent, false) as ViewGroup
            return ItemViewHolder(view).apply { refreshSkin() }
        }

        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            super.onViewAttachedToWindow(holder as ItemViewHolder)
            // The skin listener is registered only while the row is attached and is removed on
            // detach, so each holder registers at most once at a time.
            SkinHelper.registerSkinListener(this@PodCastPlayListViewImpl.getContext(), holder)
        }

        override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
            super.onViewDetachedFromWindow(holder as ItemViewHolder)
            SkinHelper.unregisterSkinListener(this@PodCastPlayListViewImpl.getContext(), holder)
        }

        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            val vh = holder as ItemViewHolder
            super.onViewRecycled(vh)
        }

        /**
         * Clears the flag on every row, not only the selected ones, and then rebinds the whole
         * range.
         */
        fun clearSelection() {
            items.forEach {
                it.setSelectedForDelete(false)
            }
            selectedItems.clear()
            notifyItemRangeChanged(0,itemCount)
        }

        fun selectAll() {
            // Cleared first so selecting all twice does not add every row a second time.
            selectedItems.clear()
            selectedItems.addAll(items)
            items.forEach {
                it.setSelectedForDelete(true)
            }
            notifyItemRangeChanged(0,itemCount)
        }
        fun doDeleteModel() {
            // Joins the selected chapter ids, each followed by a comma; ids 12 and 34 give
            // "12,34,", and an empty selection gives an empty string.
            var ids = ""
            selectedItems.forEach {
                ids = "$ids${it.chapterId()},"
            }
            // The click event is tracked only when an EventService is registered; the delete still
            // happens without it.
            ServiceLocator.get(EventService::class.java)?.let {
                val builder = ParamsBuilder()
                builder.put("book_type", "podcast")
                builder.put("chapter_id", ids)
                val params = builder.build()
                StatUtils.addCommonParams(params)
                it.trackClick(
                    "page_tts_listen", "page_tts_listen", "management_program_delete_clk",
                    params
                )
            }
            // Copied before the cache delete so the diff can compare the old rows with what
            // remains.
            val oldList = ArrayList<PlayListItem>(items)
            PodcastCacheStore.getInstance()
                .delete(selectedItems)
            // selectedItems is passed to the diff and cleared only after it returns; if no
            // lifecycle is found nothing launches and the selection stays as it is.
            getLifecycle()?.coroutineScope?.launch {
                doDeleteModelDiff(this@ItemAdapter, ListStat.MOD, oldList, selectedItems, this@ItemAdapter)
                selectedItems.clear()
            }
        }

        /**
         * true adds the shared audio callback to the player and false removes it.
         */
        fun registerAudioCallback(add:Boolean) {
            if (add) {
                AudioManager2.getInstance().addAudioCallback(audioCallback)
            } else {
                AudioManager2.getInstance().removeAudioCallback(audioCallback)
            }
        }

        fun setData(data: List<PlayListItem>) {
            // Each incoming item is changed in place: only the entry whose book tag and chapter id
            // match the player is marked current, and its playing flag copies the player's state;
            // every other entry is cleared.
            for (item in data) {
                // Mark the entry that matches the track currently loaded in the player
                val current = item.bookTag() == AudioManager2.getInstance().getPlayerData()?.getBookTag() &&
                        item.chapterId() == AudioManager2.getInstance().getPlayerData()?.getChapterId()
                if (current) {
                    item.setCurrent(true)
                    item.setPlaying(AudioManager2.getInstance().isPlaying())
                } else {
                    item.setCurrent(false)
                    item.setPlaying(false)
                }
            }
            items.clear()
            items.addAll(data)
            // A full refresh, because any row's current or playing flag may have changed.
            notifyDataSetChanged()
        }
    }

    /**
     * Binds one play-list row; the cover and play button are nullable lookups, and the other views
     * are expected in the row layout.
     */
    class ItemViewHolder(
        private val rootView: ViewGroup,
    ) : RecyclerView.ViewHolder(rootView),SkinAware{
        private val titleText: TextView = rootView.findViewById(R.id.pod_cast_tracks_list_item_tittle)
        private val durationText: TextView = rootView.findViewById(R.id.pod_cast_tracks_list_item_duration)
        private val updateTimeText: TextView = rootView.findViewById(R.id.pod_cast_tracks_list_item_update_time)
        private val coverView: HimalayaCoverView? = rootView.findViewById(R.id.pod_cast_tracks_list_item_icon)
        private val playBtn: AppCompatImageView? = rootView.findViewById(R.id.pod_cast_tracks_list_item_play_btn)
        private val playBgView: AppCompatImageView = rootView.findViewById(R.id.pod_cast_play_list_play_btn_bg_id)
        /**
         * Set by the adapter on each bind from its state-keyed callback map.
         */
        internal var callback: CountCallback? = null
        /**
         * Remembers the last cover URL so rebinding the same item does not reload the image; the
         * radius is set only on a reload.
         */
        private var currentCoverUrl: String? = null
        /**
         * One row presenter per list state; bindData picks the one for the state passed in.
         */
        private val stateCallbacks = mutableMapOf<ListStat,PodCastPlayListItem>(
            ListStat.MOD to PodCastPlayListExpandItem(this),
            ListStat.PLAY to PodCastPlayListPlayItem(this)
        )

        init {
            coverView?.setSelectMode(false)
        }

        /**
         * Duration and update time are shown only when non-zero, and their text is formatted here;
         * the state presenter then binds the rest of the row.
         */
        fun bindData(data:PlayListItem,stat:ListStat,expand: Boolean) {
            bindData(data.duration(),durationText){
                it.setVisible(true)
                it.text = formatDuration(data.duration())
            }
            titleText.text = data.title()
            bindData(data.updateTime(),updateTimeText){
                it.setVisible(true)
                it.text = data.updateTime().formatDate()
            }
            stateCallbacks[stat]?.bindData(data)
            if (currentCoverUrl != data.coverUrl()) {
                coverView?.setImageUrl(data.coverUrl())
                currentCoverUrl = data.coverUrl()
                coverView?.setRadius(10)
            }
        }

        /**
         * Runs nonZero for any value other than 0L and hides the view for 0; a duration of 0 hides
         * the duration text completely.
         */
        private fun bindData(
            value: Long,
            textView: TextView,
            nonZero: (TextView) -> Unit
        ) {
            if (value != 0L) {
                nonZero(textView)
            } else {
                textView.setVisible(false)
            }
        }

        fun getCallback(): CountCallback? {
            return callback
        }

        fun getPlayBgView(): AppCompatImageView {
            return playBgView
        }

        fun getPlayBtn(): AppCompatImageView? {
            return playBtn
        }

        fun setCallback(it: CountCallback?) {
            callback = it
        }

        /**
         * Re-reads all colors from the current skin so a theme change recolors an existing row.
         */
        override fun refreshSkin() {
            titleText.setTextColor(rootView.context.getColor2(R.color.Text_Black))
            val drawableId = R.drawable.pod_cast_play_list_clock
            durationText.let {
                val drawable = it.context.resources.getDrawable(drawableId)
                // Bounds must be set because setCompoundDrawables draws with the drawable's own
                // bounds; here they are its intrinsic size.
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                SkinHelper.tintDrawable(drawable, it.context.getColor2(R.color.Text_Grey3))
                it.setCompoundDrawables(null, null, null, null)
                it.setCompoundDrawables(drawable, null, null, null)
                it.setTextColor(rootView.context.getColor2(R.color.Text_Grey3))
            }
            updateTimeText.let {
                it.setTextColor(rootView.context.getColor2(R.color.Text_Grey3))
            }
        }

    }

    // Intercepts the back key (on release) and restores the original window callback when consumed
    @SuppressLint("RestrictedApi")
    private inner class BackKeyCallback(
        oldWindowCallback: Window.Callback,
        private val keyBlock:() -> Boolean
    ) : WindowCallbackWrapper(oldWindowCallback) {

        /**
         * Only the back key's ACTION_UP reaches keyBlock, so the ACTION_DOWN still goes to the
         * wrapped callback. When keyBlock returns true the hook is removed and the event is
         * consumed; otherwise it passes through.
         */
        override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
            if (event?.keyCode == KeyEvent.KEYCODE_BACK) {
                if (event?.action == KeyEvent.ACTION_UP) {
                    if (keyBlock.invoke()) {
                        restoreWindowCallback()
                        return true
                    }
                }
            }
            return super.dispatchKeyEvent(event)
        }
    }
    
    /**
     * Switches to PLAY, then fires the bound click listener with the root view; it always reports
     * the press as handled.
     */
    fun onBackPressed():Boolean {
        applyListStat(ListStat.PLAY)
        clickListener?.onClick(rootView)
        return true
    }

    fun setListStat(new:ListStat) {
        applyListStat(new)
    }

    /**
     * Any state other than PLAY is stored as MOD. In both branches listStat is written before the
     * range notify, so the rebinding rows read the new state when they pick a callback and
     * presenter.
     */
    private fun applyListStat(stat: ListStat) {
        when(stat) {
            ListStat.PLAY -> {
                listStat = ListStat.PLAY
                adapter?.notifyItemRangeChanged(0,adapter?.itemCount ?: 0)
                selectedIcon?.setVisible(true)
                modifyContainer?.setVisible(false)
            }
            else -> {
                selectedIcon?.setVisible(false)
                modifyContainer?.setVisible(true)
                listStat = ListStat.MOD
                adapter?.notifyItemRangeChanged(0,adapter?.itemCount ?: 0)
            }
        }
    }

    /**
     * The adapter is created only once and attached with the layout manager made in createView;
     * later calls just replace the data through setData.
     */
    fun setItems(list: List<PlayListItem>) {
        if (adapter == null) {
            adapter = ItemAdapter()
            trackList?.let{
                it.adapter = adapter
                it.layoutManager = layoutManager
            }
        }
        adapter?.setData(list)
    }

    /**
     * Same steps as onBackPressed without the return value: back to PLAY, then the bound click
     * listener runs with the root view.
     */
    fun exitToPlayMode() {
        applyListStat(ListStat.PLAY)
        clickListener?.onClick(rootView)
    }

    /**
     * Does nothing if no activity can be found from the root view's context or the window has no
     * callback; otherwise the activity's window callback is wrapped with BackKeyCallback, and the
     * old callback is saved for restoreWindowCallback.
     */
    fun hookWindowCallback() {
        val win = rootView?.context?.let { LifecycleUtils.findActivity(it) }?.window
        val oldCallback: Window.Callback = win?.callback ?: return
        val newCallback = BackKeyCallback(oldCallback, ViewInitAction(this))
        rootView?.context?.let { LifecycleUtils.findActivity(it) }?.window?.callback = newCallback
        originalCallback = oldCallback
    }

    /**
     * Writes originalCallback back to the activity window, as set by the last hookWindowCallback
     * call.
     */
    fun restoreWindowCallback() {
        rootView?.context?.let { LifecycleUtils.findActivity(it) }?.window?.callback = originalCallback
    }

    /**
     * Returns before createView has run, since every color comes from the root view's context.
     */
    override fun applyTheme() {
        val context = rootView?.context ?: return
        titleView?.setTextColor(context.getColor2(R.color.Text_Black))
        topBar?.background = SkinHelper.createRoundRectDrawable(
            context.getColor2(R.color.Icon_Grey),
            DpUtils.dpToPx(3F),
            DpUtils.dpToPx(3F),
            DpUtils.dpToPx(3F),
            DpUtils.dpToPx(3F)
        )
        selectedIcon?.setTextColor(context.getColor2(R.color.Text_Black))
        modifyContainer?.setBackgroundColor(context.getColor2(R.color.Page_Bg_Grey))
        modifyTv1?.setTextColor(context.getColor2(R.color.Text_Black))
        modifyTv2?.setTextColor(context.getColor2(R.color.Text_Black))
        modifyTv3?.setTextColor(context.getColor2(R.color.Text_Black))
        // Only the two top corners are rounded, by 16dp; the bottom corners are square.
        listContainer?.background = SkinHelper.createRoundRectDrawable(
            context.getColor2(R.color.Page_Bg_Grey),
            DpUtils.dpToPx(16F), DpUtils.dpToPx(16F), 0, 0)
    }

    override fun refreshSkin() {
        applyTheme()
    }

    fun getListStat(): ListStat {
        return listStat
    }

    override fun setWrappedClickListener(clickListener: View.OnClickListener) {

    }

    /**
     * This listener is called with the root view by onBackPressed and exitToPlayMode.
     */
    override fun bindClickListener(clickListener: View.OnClickListener) {
        this.clickListener = clickListener
    }

    override fun getView(): ViewGroup? {
        return rootView
    }

    override fun setDeepFromParam(from: String) {

    }

    /**
     * Uses the supplied inflater with attachToRoot false when there is one; otherwise View.inflate
     * with no parent.
     */
    override fun createView(layoutInflater: LayoutInflater?, viewGroup: ViewGroup): ViewGroup? {
        rootView = (if (layoutInflater != null) {
            layoutInflater.inflate(R.layout.pod_cast_track_list_page, viewGroup, false)
        } else {
            View.inflate(viewGroup.context, R.layout.pod_cast_track_list_page, null)
        }) as ViewGroup
        topBar = rootView?.findViewById(R.id.pod_cast_tracks_list_win_top_bar)
        listContainer = rootView?.findViewById(R.id.pod_cast_tracks_list_viewgroup)
        titleView = rootView?.findViewById(R.id.pod_cast_tracks_list_tittle)
        selectedIcon = rootView?.findViewById(R.id.pod_cast_tracks_list_selected_icon)
        selectedIcon?.let { it.setOnClickListener(PlayListManageClickListener(it, this)) }
        val context = viewGroup.context
        trackList = rootView?.findViewById(R.id.pod_cast_tracks_list_rv)
        layoutManager = LinearLayoutManager(context)
        // With no off-screen view cache, rows scrolled back into view go through the recycled pool
        // and are bound again.
        trackList?.setItemViewCacheSize(0)
        dragView = rootView?.findViewById(R.id.pod_cast_play_list_drag_view)
        // The drag view gets the list so its drag handling can work with the RecyclerView.
        dragView?.recyclerView = trackList
        rootView?.addOnAttachStateChangeListener(AttachStateListener(this))
        dragView?.dragListener = DragStateListener(this)
        modifyContainer = rootView?.findViewById(R.id.pod_cast_play_list_modify_list)
        modifyTv1 = rootView?.findViewById(R.id.pod_cast_play_list_modify_list_tv1)
        modifyTv2 = rootView?.findViewById(R.id.pod_cast_play_list_modify_list_tv2)
        modifyTv3 = rootView?.findViewById(R.id.pod_cast_play_list_modify_list_tv3)
        // The three modify-bar buttons get larger touch areas and handle select all, deselect all
        // and the third action.
        modifyTv1?.expandTouchArea(DensityUtils.dp(30F),DensityUtils.dp(30F))
        modifyTv1?.let { it.setOnClickListener(PlayListSelectAllClickListener(it,this)) }
        modifyTv2?.expandTouchArea(DensityUtils.dp(30F),DensityUtils.dp(30F))
        modifyTv2?.let { it.setOnClickListener(PlayListDeselectAllClickListener(it, this)) }
        modifyTv3?.expandTouchArea(DensityUtils.dp(30F),DensityUtils.dp(30F))
        modifyTv3?.let { it.setOnClickListener(PlayListPlayClickListener(it, this)) }
        closeView = rootView?.findViewById(R.id.pod_cast_tracks_list_close_view)
        closeView?.let { it.setOnClickListener(PlayListToggleClickListener(it,this)) }
        // Runs last so every view found above gets its skin colors.
        applyTheme()
        return rootView
    }

    fun getAdapter():ItemAdapter? {
        return adapter
    }

    fun getContext(): Context? {
        return rootView?.context
    }

    /**
     * Null until createView has set rootView or when no lifecycle is found from its context; the
     * adapter's coroutine refreshes depend on this value.
     */
    fun getLifecycle():Lifecycle? {
        return rootView?.context?.let { LifecycleUtils.getLifecycle(it) }
    }

    fun getRootView() = rootView
}
