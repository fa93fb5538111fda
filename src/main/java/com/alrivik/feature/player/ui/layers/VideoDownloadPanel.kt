/*
 * Shows a download panel in which the user picks one resolution from a grid and confirms it. The
 * layout is inflated from XML in init. The grid is fed through showResolutions, which also
 * preselects the first entry. Tapping the tip icon and tapping the confirm button each send a
 * TipEvents intent to downloadController and then notify an optional outside listener. The confirm
 * button works only while selectedResolution is non-null. requestPlay reaches the player directly
 * through itemStore rather than through the controller.
 */
package com.alrivik.feature.player.ui.layers

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cloudplayer.state.CloudPlayerItemStore
import cloudplayer.state.PageStore
import com.bririlin.browser.R
import com.bririlin.kmp.base.lifecycle.LifecycleAgent
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.controller.PlaybackIntentHandler
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.player.ui.view.download.VideoDownloadAdapter
import com.alrivik.feature.video.player.view.resolution.ResolutionItemDecoration
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import app.folding.LargeScreenHelper
import functional.Callback2
import intents.TipEvents

class VideoDownloadPanel(
    context: Context,
    itemStore: CloudPlayerItemStore,
    pageStore: PageStore
) : AbstractVideoPanel(context), View.OnClickListener {

    /**
     * The constructor parameter is stored because requestPlay needs the store after construction.
     */
    private val itemStore: CloudPlayerItemStore = itemStore

    private lateinit var titleText: TextView
    private lateinit var subtitleText: TextView
    private lateinit var tipIcon: ImageView
    private lateinit var resolutionRecycler: RecyclerView
    private lateinit var downloadAdapter: VideoDownloadAdapter
    private lateinit var layoutManager: GridLayoutManager
    private lateinit var confirmButton: Button
    /**
     * Starts as null and is set to the first resolution by showResolutions. Its internal
     * visibility lets other classes in the module change it. While it is null, the confirm button
     * does nothing.
     */
    internal var selectedResolution: Resolution? = null

    private val downloadController: PlaybackIntentHandler

    private var tipClickListener: View.OnClickListener? = null
    /**
     * Called with the chosen resolution on confirm, before the Confirm intent is sent to
     * downloadController.
     */
    var downloadResolutionClickListener: Callback2<Resolution, Unit>? = null

    init {
        // The layout is inflated with this panel as its parent, so every findViewById below
        // searches the panel's own children.
        View.inflate(context, R.layout.cloud_oblenex_download_panel, this)
        // Setting even a null click listener makes the panel clickable, so taps on empty areas are
        // consumed by the panel rather than reaching the views behind it.
        setOnClickListener(null)
        titleText = findViewById(R.id.tv_video_download_title)
        subtitleText = findViewById(R.id.tv_video_download_subtitle)
        tipIcon = findViewById(R.id.iv_video_download_tip)
        tipIcon.setImageDrawable(
            ResourceUtil.getIcon("cloud_oblenex_tip.svg")
        )
        // The tip icon's id is replaced after it has been looked up, so later lookups by
        // R.id.iv_video_download_tip will not find it.
        tipIcon.id = ViewId.DOWNLOAD_PANEL_TIPS.id
        resolutionRecycler = findViewById(R.id.rv_video_download_panel)
        downloadAdapter = VideoDownloadAdapter().apply {
            setOnDownloadBtnListener(ResolutionSelectListener(this@VideoDownloadPanel))
        }
        // This two-column grid is only the starting manager; showResolutions swaps in a new one
        // sized to the list and the display mode.
        layoutManager = GridLayoutManager(context, 2)
        resolutionRecycler.addItemDecoration(ResolutionItemDecoration(DimenUtils.toPx(5.0f)))
        resolutionRecycler.adapter = downloadAdapter
        resolutionRecycler.layoutManager = layoutManager
        confirmButton = findViewById(R.id.btn_video_download)
        onThemeChanged()
        downloadController = PlaybackIntentHandler(LifecycleAgent(lifecycle), itemStore, pageStore)
        // The TipClick intent goes to the controller first, and only then is the listener set
        // through setListener told about the tap.
        tipIcon.setOnClickListener {
            downloadController.handleIntent(TipEvents.TipClick)
            tipClickListener?.onClick(tipIcon)
        }
        confirmButton.setOnClickListener {
            if (selectedResolution != null) {
                downloadResolutionClickListener?.invoke(selectedResolution!!)
                downloadController.handleIntent(TipEvents.Confirm(selectedResolution!!))
            }
        }
    }

    /**
     * The confirm button's bottom margin depends on mShowFrom (20 when shown from the bottom, 10
     * otherwise). For that reason it is set here rather than in init.
     */
    override fun bindTexts() {
        val layoutParams = confirmButton.layoutParams as ConstraintLayout.LayoutParams
        if (mShowFrom == ShowFrom.Bottom) {
            layoutParams.bottomMargin = DimenUtils.toPx(20.0f)
        } else {
            layoutParams.bottomMargin = DimenUtils.toPx(10.0f)
        }
        confirmButton.layoutParams = layoutParams
        onThemeChanged()
    }

    /**
     * Same rule as the other panels: full width from the bottom, otherwise min(deviceWidth,
     * deviceHeight times 0.5 on large screens or 0.6 on others).
     */
    override fun getPanelWidth(): Int {
        return if (mShowFrom == ShowFrom.Bottom) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            val size = ScreenHelper.screenInfo
            size.deviceWidth.coerceAtMost((size.deviceHeight * if (LargeScreenHelper.isLargeScreen(context)) 0.5 else 0.6).toInt())
        }
    }

    override fun getPanelHeight(): Int {
        return if (mShowFrom == ShowFrom.Bottom) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun onClick(v: View?) {
        tipClickListener?.onClick(v)
    }

    fun setListener(listener: View.OnClickListener?) {
        tipClickListener = listener
    }

    /**
     * A PLAY status request is posted straight to itemStore as an effect, without going through
     * downloadController.
     */
    fun requestPlay() {
        itemStore.postEffect(PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.PLAY))
    }

    /**
     * When shown from the bottom, a list of 1 to 4 items gets one column per item (3 items give 3
     * columns), and any other size, including an empty list, gets 4 columns. When shown from the
     * side, there are always 2 columns. An empty list leaves selectedResolution null, so the
     * confirm button does nothing.
     */
    fun showResolutions(resolutionList: List<Resolution>) {
        layoutManager = if (mShowFrom == ShowFrom.Bottom) {
            if (resolutionList.size in 1..4) {
                GridLayoutManager(context, resolutionList.size)
            } else {
                GridLayoutManager(context, 4)
            }
        } else {
            GridLayoutManager(context, 2)
        }
        resolutionRecycler.layoutManager = layoutManager
        selectedResolution = resolutionList.firstOrNull()
        // The theme is passed to the adapter before the data, so the new items are drawn with the
        // current themeType.
        downloadAdapter.setThemeType(themeType)
        downloadAdapter.setResolutions(resolutionList)
    }

    /**
     * themeType 1 gives one set of text, button-text and fill colours, and every other value gives
     * the second set. The rounded 8 px-converted background is rebuilt on each call.
     */
    override fun onThemeChanged() {
        val textColor = Color.parseColor(if (themeType == 1) "#ffffffff" else "#ff222222")
        val buttonTextColor = Color.parseColor(if (themeType != 1) "#FF0D53FF" else "#ffffffff")
        val bg = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(if (themeType == 1) (if (themeType == 1) 0x1AFFFFFF else 0xFFF8F8F8.toInt()) else 0x0D0D53FF)
            cornerRadius = DimenUtils.toPx(8.0f).toFloat()
        }
        confirmButton.background = bg
        confirmButton.setTextColor(buttonTextColor)
        titleText.setTextColor(textColor)
        subtitleText.setTextColor(textColor)
    }
}
