package com.alrivik.feature.player.ui.layers

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.trial.TrialStatus
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.Audio
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.alrivik.feature.player.ui.view.resolution.IntelligentCinemaAudioAdapter
import com.alrivik.feature.player.ui.view.resolution.IntelligentCinemaResolutionAdapter
import com.alrivik.feature.video.player.ViewId
import dimen.DimenUtils
import functional.Callback2

/**
 * The cinema panel: the picture (resolution) row and, when visual and audio effects are on, the
 * audio effect row. Picked resolutions go to the panel listener; audio effect rows carry their
 * ViewIds and their clicks go to the click listener (the extend layer). The first visible
 * resolution row is reported through [onIndexChanged], so the opener can bring the list back to
 * it for the same item.
 */
class IntelligentCinemaPanel(
    context: Context,
    val itemStore: Store<CloudPlayerItemState>,
    val pageStore: Store<CloudPlayerPageState>,
    private val onIndexChanged: Callback2<Int, Unit>,
) : AbstractVideoPanel(context) {

    var panelListener: IntelligentCinemaPanelListener? = null
        private set

    private var clickListener: View.OnClickListener? = null
    private val rootLayout = LinearLayout(context)
    private val videoRecycler = RecyclerView(context)
    private val audioRecycler = RecyclerView(context)
    private val videoAdapter = IntelligentCinemaResolutionAdapter()
    private val audioAdapter = IntelligentCinemaAudioAdapter()
    private var guidePopup: PopupWindow? = null

    init {
        id = ViewId.FULL_RESOLUTION_PANEL.id
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rootLayout.orientation = LinearLayout.VERTICAL
        rootLayout.gravity = Gravity.CENTER
        val margin = DimenUtils.dpToPx(27f)
        rootLayout.setPadding(margin, 0, margin, margin)
        videoRecycler.adapter = videoAdapter
        videoRecycler.isNestedScrollingEnabled = false
        audioRecycler.adapter = audioAdapter
        audioRecycler.isNestedScrollingEnabled = false
        rootLayout.addView(videoRecycler, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val audioParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        audioParams.topMargin = DimenUtils.dpToPx(12f)
        rootLayout.addView(audioRecycler, audioParams)
        addView(rootLayout, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        videoAdapter.setResolutionListener(IntelligentCinemaResolutionListener(this))
        audioAdapter.setOnItemClickListener(View.OnClickListener { view -> clickListener?.onClick(view) })
        videoRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                    onIndexChanged.invoke(manager.findFirstVisibleItemPosition().coerceAtLeast(0))
                }
            }
        })
        applyLayoutManagers()
    }

    fun setClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    fun setIntelligentCinemaPanelListener(listener: IntelligentCinemaPanelListener?) {
        panelListener = listener
    }

    /**
     * Fills both rows: the resolutions (the current one selected; trial styling while a resolution
     * trial runs), the audio effects of [audio] with [curAudioEffect] selected, the audio row only
     * when [isVisualAndAudioEffectsOpen]; the resolution row starts at [index].
     */
    fun bindData(
        resolutionList: List<Resolution>,
        curResolution: Resolution,
        curAudioEffect: AudioEffect,
        audio: Audio?,
        isVisualAndAudioEffectsOpen: Boolean,
        index: Int,
    ) {
        val trialMode = itemStore.stateFlow.value.resolutionTrialState.status is TrialStatus.Active
        videoAdapter.setResolutions(resolutionList, trialMode)
        // setResolutions may move a preferred resolution to the front, so the index is looked up
        // in the adapter's own order.
        val selected = videoAdapter.getResolutions().indexOfFirst { it.name == curResolution.name }
        if (selected >= 0) {
            videoAdapter.setSelectedIndex(selected)
        }
        audioAdapter.refreshItems(audio)
        audioAdapter.setSelectedEffect(curAudioEffect)
        audioRecycler.visibility = if (isVisualAndAudioEffectsOpen) View.VISIBLE else View.GONE
        if (index in 0 until videoAdapter.itemCount) {
            videoRecycler.scrollToPosition(index)
        }
    }

    /** Shows the dolby_low resolution's own description in a bubble under its tip. */
    fun showDolbyLowGuideBubble(anchor: View?) {
        hideAllGuides()
        if (anchor == null) return
        val text = videoAdapter.getResolutions().firstOrNull { it.name == "dolby_low" }?.displayDesc
        if (text.isNullOrEmpty()) return
        val bubble = TextView(context)
        bubble.text = text
        bubble.setTextColor(Color.WHITE)
        bubble.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        val padding = DimenUtils.dpToPx(8f)
        bubble.setPadding(padding, padding, padding, padding)
        bubble.setBackgroundColor(0xCC000000.toInt())
        val popup = PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        popup.isOutsideTouchable = true
        bubble.setOnClickListener { hideAllGuides() }
        popup.showAsDropDown(anchor)
        guidePopup = popup
    }

    fun hideAllGuides() {
        guidePopup?.dismiss()
        guidePopup = null
    }

    fun closePanel() {
        hideAllGuides()
        close()
    }

    override fun release() {
        hideAllGuides()
        super.release()
    }

    override fun updateLayoutForShowFrom() {
        applyLayoutManagers()
    }

    /** From the bottom both rows are 3-column grids; at the side they are horizontal rows. */
    private fun applyLayoutManagers() {
        if (mShowFrom == ShowFrom.Bottom) {
            videoRecycler.layoutManager = GridLayoutManager(context, GRID_COLUMN_COUNT)
            audioRecycler.layoutManager = GridLayoutManager(context, GRID_COLUMN_COUNT)
            rootLayout.gravity = Gravity.BOTTOM
        } else {
            videoRecycler.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            audioRecycler.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            rootLayout.gravity = Gravity.CENTER
        }
    }

    private companion object {
        const val GRID_COLUMN_COUNT = 3
    }
}
