/*
 * Builds the grid menu panel of the mini player's "more" dialog, offering play speed, audio-only
 * mode and, behind a flag, cloud sharing. Each click is turned into effects posted on, or a
 * reducer dispatched to, the page store taken from the page controller, usually closing this
 * dialog first. The item list starts empty, so nothing shows until refresh fills the list handed
 * to the adapter and then notifies it.
 */
package com.alrivik.feature.player.floatmore

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.LinearLayout

import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudGuestChecker
import com.alrivik.feature.clouddrive.newshare.CloudShareHelper2
import com.alrivik.feature.player.ui.layers.AbstractVideoPanel
import com.alrivik.feature.player.ui.playspeed.PlaySpeedUtils
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.video.player.view.grid.VideoGridMenuAdapter
import com.alrivik.ui.resource.ResourceUtil

import dimens.DimenUtils

import app.cloudplayer.control.requireLogin

import app.player.reducers.DisplayStatusReducer

import videoquery.VideoQueryReporter

import java.util.Locale

/**
 * The view needs the page controller, so it offers none of the standard View constructors, and
 * this annotation silences that lint check.
 */
@SuppressLint("ViewConstructor")
class MiniVideoMoreView(
    context: Context,
    private val pageController: SlideVideoPageView
) : AbstractVideoPanel(context, true) {

    private val gridAdapter: VideoGridMenuAdapter
    private val gridView: GridView
    /**
     * The list given to the adapter in init. It is cleared and refilled on every refresh.
     */
    private val menuItems = mutableListOf<VideoGridMenuAdapter.MenuItemInfo>()
    private val panelWidth = LayoutParams.MATCH_PARENT
    /**
     * Fixed 270dp panel height, converted to pixels once at construction.
     */
    private val panelHeight = DimenUtils.dpToPx(270f).toInt()

    val pageStore: Store<CloudPlayerPageState> = pageController.pageStore

    init {
        val contentView = LinearLayout(context)
        contentView.orientation = LinearLayout.VERTICAL
        contentView.setPadding(0, DimenUtils.dpToPx(12f).toInt(), 0, DimenUtils.dpToPx(6f).toInt())
        addView(contentView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        gridView = GridView(contentView.context)
        gridView.numColumns = 4
        // A transparent selector hides the grid's default press highlight.
        gridView.selector = ColorDrawable(0)
        gridView.stretchMode = GridView.STRETCH_COLUMN_WIDTH
        gridView.horizontalSpacing = DimenUtils.dpToPx(30f).toInt()
        gridView.verticalSpacing = DimenUtils.dpToPx(16f).toInt()
        gridView.gravity = Gravity.CENTER
        // The clicked item is read from the cell's tag, so the adapter must tag each cell with its
        // MenuItemInfo, or the cast throws. Ids not matched below do nothing.
        gridView.onItemClickListener = AdapterView.OnItemClickListener { _, view, _, _ ->
            val item = view.tag as VideoGridMenuAdapter.MenuItemInfo
            if (item.id == ViewId.POPUP_PLAY_AUDIO_ONLY.id) {
                // The more dialog is closed before the display status switches to floating audio
                // in landscape.
                pageStore.postEffect(VideoEvent.OnShowMiniMoreDialog(false))
                pageStore.dispatch(
                    DisplayStatusReducer(
                        DisplayStatus.FloatAudio(ScreenOrientation.LANDSCAPE)
                    )
                )
            } else if (item.id == ViewId.POPUP_PLAY_SPEED.id) {
                // Play speed is reported with the state combined from the page store and the
                // current item store, before the speed dialog opens.
                VideoQueryReporter.reportPlaySpeed(
                    pageStore.fromStores(
                        pageController.itemStoresFlow.value
                    )
                )
                // The more dialog is hidden first, then the play speed dialog is shown in its
                // place.
                pageStore.postEffect(VideoEvent.OnShowMiniMoreDialog(false))
                pageStore.postEffect(VideoEvent.OnShowPlaySpeedDialog(true))
            } else if (item.id == ViewId.POPUP_PLAY_CLOUD_SHARE.id) {
                val storeItem = pageController.itemStoresFlow.value
                // Sharing needs a current item store whose requireLogin check passes. Otherwise
                // the click does nothing and the dialog stays open.
                if (storeItem != null && storeItem.requireLogin()) {
                    // A guest gets a toast on the item store instead of the share panel, and the
                    // more dialog stays open.
                    if (CloudGuestChecker.isGuestFromStores(pageStore, storeItem)) {
                        storeItem.postEffect(
                            PlayerIntent.OnShowToast(
                                "请保存后分享"
                            )
                        )
                    } else {
                        pageStore.postEffect(VideoEvent.OnShowMiniMoreDialog(false))
                        pageStore.postEffect(VideoEvent.OnShowSharePanel(true))
                    }
                }
            }
        }

        val adapter = VideoGridMenuAdapter(false, true)
        adapter.setItems(menuItems)
        gridView.adapter = adapter

        val params = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        params.topMargin = DimenUtils.dpToPx(20f).toInt()
        params.leftMargin = DimenUtils.dpToPx(35f).toInt()
        // Right margin mirrors the 35dp left margin, so the grid stays centred.
        params.rightMargin = params.leftMargin
        contentView.addView(gridView, params)
        gridAdapter = adapter
    }

    /**
     * Every item gets isCloseOnClick set to true, except the WeChat and QQ share ids.
     */
    private fun createMenuItem(id: Int, icon: String?, title: String?): VideoGridMenuAdapter.MenuItemInfo {
        val shareGridItem = VideoGridMenuAdapter.MenuItemInfo()
        shareGridItem.id = id
        shareGridItem.icon = icon
        shareGridItem.title = title
        if (id != ViewId.FULL_SHARE_WE_CHAT.id && id != ViewId.FULL_SHARE_QQ.id) {
            shareGridItem.isCloseOnClick = true
        }
        return shareGridItem
    }

    override fun getPanelHeight(): Int {
        return panelHeight
    }

    /**
     * Nothing to release when the panel hides.
     */
    override fun onPanelHidden() {
    }

    override fun getPanelWidth(): Int {
        return panelWidth
    }

    /**
     * Rebuilds the whole list on each call, in a fixed order: speed (optional), audio-only, then
     * share when the flag is on. With showPlaySpeed false and the flag off, only the audio-only
     * item remains.
     */
    fun refresh(playSpeed: PlaySpeed, showPlaySpeed: Boolean = true) {
        menuItems.clear()
        if (showPlaySpeed) {
            // 这里使用combinedDrawable，保证倍速大小值和小数点后面值的位置不变化
            val intPart = (playSpeed.value * 10).toInt() / 10
            val decPart = (playSpeed.value * 10).toInt() % 10
            val combinedDrawable = PlaySpeedUtils.WrappedDrawable(LayerDrawable(
                arrayOf(
                    ResourceUtil.getDrawable("video_play_speed_icon_bg.png"),
                    ResourceUtil.getDrawable(String.format(Locale.CHINA, "video_play_speed_icon_%d.png", intPart)),
                    ResourceUtil.getDrawable("video_play_speed_icon_dot.png"),
                    ResourceUtil.getDrawable(String.format(Locale.CHINA, "video_play_speed_icon_%d.png", decPart))
                )
            ).also {
                // Layer 0 is the background covering the whole box. Each later layer is
                // 24-left-right = 4dp wide and 24-14-2 = 8dp tall, with left insets of 3, 7 and
                // 11dp. Digit, dot and digit therefore sit side by side along the bottom edge.
                it.setLayerInset(0, 0, 0, 0, 0)
                it.setLayerInset(1, DimenUtils.dpToPx(3f).toInt(), DimenUtils.dpToPx(14f).toInt(), DimenUtils.dpToPx(17f).toInt(), DimenUtils.dpToPx(2f).toInt())
                it.setLayerInset(2, DimenUtils.dpToPx(7f).toInt(), DimenUtils.dpToPx(14f).toInt(), DimenUtils.dpToPx(13f).toInt(), DimenUtils.dpToPx(2f).toInt())
                it.setLayerInset(3, DimenUtils.dpToPx(11f).toInt(), DimenUtils.dpToPx(14f).toInt(), DimenUtils.dpToPx(9f).toInt(), DimenUtils.dpToPx(2f).toInt())
                // Bounds form a 24dp square, which the insets above are measured against.
                val dimension = DimenUtils.dpToPx(24f)
                it.setBounds(0, 0, dimension, dimension)
            })

            ResourceUtil.transformDrawable(combinedDrawable)
            val title = ResourceUtil.getString(R.string.video_playback_with_specified_speed)
            val speedItem = VideoGridMenuAdapter.MenuItemInfo()
            speedItem.id = ViewId.POPUP_PLAY_SPEED.id
            speedItem.iconDrawable = combinedDrawable
            speedItem.title = title
            // Applies the same close-on-click rule as createMenuItem.
            if (speedItem.id != ViewId.FULL_SHARE_WE_CHAT.id && speedItem.id != ViewId.FULL_SHARE_QQ.id) {
                speedItem.isCloseOnClick = true
            }
            menuItems.add(speedItem)
        }

        menuItems.add(createMenuItem(ViewId.POPUP_PLAY_AUDIO_ONLY.id, "video_audio.svg", "音频模式"))

        // The share item is added only while the cloud share flag is enabled.
        if (CloudShareHelper2.isFlagEnabled()) {
            menuItems.add(createMenuItem(ViewId.POPUP_PLAY_CLOUD_SHARE.id, "video_share.svg", ResourceUtil.getString(R.string.share)))
        }

        // Overrides the four columns set in init, so all items fit in one row. Three items give
        // three columns.
        gridView.numColumns = menuItems.size
        gridAdapter.notifyDataSetChanged()
    }
}
