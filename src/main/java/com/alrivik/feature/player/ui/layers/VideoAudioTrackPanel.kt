/*
 * Lists the current item's audio tracks in a RecyclerView and lets the user pick one. Data comes
 * from itemStore: refreshTrackList reads the latest state, submits the track list to the adapter
 * and marks the current track as selected. A tap on a row goes through selectAudioTrack to the
 * intent handler as a Select intent. Nothing here observes the store, so the list changes only
 * when refreshTrackList is called. Panel size depends on mShowFrom, and title color follows
 * themeType.
 */
package com.alrivik.feature.player.ui.layers

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cloudplayer.state.CloudPlayerItemStore
import cloudplayer.state.PageStore
import collection.CollectionUtil
import com.bririlin.browser.R
import com.bririlin.kmp.base.lifecycle.LifecycleAgent
import com.bririlin.kmp.kmp_clouddrive.video.controller.AudioTrackIntentHandler
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioTrackInfo
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.video.player.ViewId
import app.folding.LargeScreenHelper
import logging.LogLevel2
import logging.Logger2
import intents.AudioTrackIntent
import tracklist.TrackAdapter
import app.video.audiotrack.TrackDiffCallback

class VideoAudioTrackPanel(
    context: Context,
    private val itemStore: CloudPlayerItemStore,
    pageStore: PageStore
) : AbstractVideoPanel(context) {

    /**
     * The handler is tied to this panel's lifecycle through LifecycleAgent and shares both stores
     * passed to the constructor.
     */
    private var controller = AudioTrackIntentHandler(LifecycleAgent(lifecycle), itemStore, pageStore)
    private var titleView: TextView? = null
    private var trackList: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: TrackAdapter? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.cloud_oblenex_audio_track_panel, this, true)
        id = ViewId.FULL_AUDIO_TRACK_PANEL.id
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        titleView = findViewById(R.id.tv_video_audio_track_panel_title)
        trackList = findViewById(R.id.rv_video_audio_track_panel)
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = TrackAdapter(TrackDiffCallback())
        // These !! calls hold because the lookups run right after inflating the layout; a missing
        // id would throw NullPointerException here.
        trackList!!.adapter = adapter
        trackList!!.layoutManager = layoutManager
        trackList!!.setHasFixedSize(true)
        (trackList!!.itemAnimator as DefaultItemAnimator?)?.supportsChangeAnimations = false

        // Row taps come back here and are sent on as intents; the panel does not change the
        // selection itself.
        adapter!!.setSelectListener { info -> selectAudioTrack(info) }
    }

    internal fun selectAudioTrack(info: AudioTrackInfo) {
        controller.handleIntent(AudioTrackIntent.Select(info))
    }

    /**
     * Only the title color is restyled here; the list gets its theme in refreshTrackList.
     */
    override fun updateLayoutForShowFrom() {
        onThemeChanged()
    }

    /**
     * Reads stateFlow.value as it is at call time. An empty or null list leaves the adapter's
     * previous contents in place.
     */
    fun refreshTrackList() {
        adapter?.setTheme(themeType)
        val state = itemStore.stateFlow.value.audioState.audioTrackInfoList
        if (!CollectionUtil.isEmpty(state)) {
            adapter!!.submitList(state)
            adapter!!.notifyDataSetChanged()
        }
        val temp = itemStore.stateFlow.value.audioState.audioTrackInfoList
        val currentTrack = itemStore.stateFlow.value.audioState.currentTrackInfo
        if (!CollectionUtil.isEmpty(temp) && currentTrack != null) {
            // indexOf compares with equals, so currentTrack must equal a list element. If it does
            // not, indexOf returns -1 and no row is selected. Example: with three tracks and the
            // current one second, index is 1.
            val index = temp!!.indexOf(currentTrack)
            if (index < temp.size && index >= 0) {
                adapter!!.selectPosition(index)
            }
        }
    }

    override val canScrollUp: Boolean
        get() {
            // -1 asks about scrolling toward the top; before trackList is set this reports false.
            val canScrollUp = trackList?.canScrollVertically(-1) ?: false
            Logger2.log(LogLevel2.INFO, "AbstractVideoPanel", "canScrollUp: $canScrollUp")
            return canScrollUp
        }

    override fun getPanelHeight(): Int {
        return if (mShowFrom == ShowFrom.Bottom) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    override fun getPanelWidth(): Int {
        return if (mShowFrom == ShowFrom.Bottom) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            val screenInfo = ScreenHelper.screenInfo
            val screenWidth = screenInfo.deviceWidth
            val screenHeight = screenInfo.deviceHeight
            // A side panel's width is a fraction of the screen height, capped at the screen width.
            // Example: a 2400x1080 screen that is not large gives 1080 * 0.6 = 648, and min(2400,
            // 648) = 648.
            val ratio = if (LargeScreenHelper.isLargeScreen(context)) 0.5 else 0.6
            val targetWidth = (screenHeight * ratio).toInt()
            screenWidth.coerceAtMost(targetWidth)
        }
    }

    override fun onThemeChanged() {
        // A themeType of 1 gives white title text; any other value gives dark grey.
        val textColor = Color.parseColor(if (themeType == 1) "#ffffffff" else "#ff222222")
        titleView?.setTextColor(textColor)
    }
}
