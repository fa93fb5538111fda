/*
 * Shows the subtitle settings as a second-level panel, sized by the side it slides in from. bind
 * records the observer, reports an exposure statistic and adds a settings view filled from the
 * stored setting info. It also tells that view whether AI mode is active, which AI target language
 * is selected and whether a valid subtitle is playing. After setup it sends one message to the
 * observer, plus a fixed hint when the playing subtitle is flagged isSubSubtitle.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer

import android.content.Context
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.video.player.PlayerCallBackData
import com.alrivik.feature.video.player.view.subtitle.VideoSubtitlePanelSettingView
import com.alrivik.feature.video.stat.StatEventKeys
import com.alrivik.feature.video.stat.VideoStatHelper
import com.alrivik.feature.video.subtitle.VideoSubtitleSettingInfo
import message.FeedbackObserver
import message.MessageBundle
import subtitlesetting.StoreBundle
import subtitle.SubtitleStatHelper
import util.DimenUtil

class VideoSubtitleSettingPanel(context: Context) : AbstractVideoPanel(context) {
    internal lateinit var mObserver: FeedbackObserver

    companion object {
        /**
         * Computed once, when the companion object is first initialized.
         */
        @JvmField
        val PANEL_WIDTH = DimenUtil.dp2px(375f)

        @JvmField
        val PANEL_HEIGHT = DimenUtil.dp2px(400f)
    }

    private val settingInfo: VideoSubtitleSettingInfo
        get() = StoreBundle.getInstance().getSettingInfo()

    override fun onPanelDismissed() = Unit

    /**
     * From the bottom the panel is full width and PANEL_HEIGHT tall, and from any other side it is
     * PANEL_WIDTH wide and full height.
     */
    override val panelWidth: Int
        get() = if (showFrom == AbstractVideoPanel.ShowFrom.Bottom) LayoutParams.MATCH_PARENT else PANEL_WIDTH

    override val panelHeight: Int
        get() = if (showFrom == AbstractVideoPanel.ShowFrom.Bottom) PANEL_HEIGHT else LayoutParams.MATCH_PARENT

    fun bind(
        observer: FeedbackObserver,
        data: PlayerCallBackData,
        showLevel2Panel: (AbstractVideoPanel) -> Unit,
    ) {
        this.mObserver = observer
        StatAgent.statExposure(
            StatEventKeys.SUBTITLE_SETTING_SHOW,
            VideoStatHelper.createStatParams(data).apply {
                putAll(SubtitleStatHelper.appendParams(data))
            }
        )
        val settingView = VideoSubtitlePanelSettingView(context)
        addView(settingView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        settingView.applySettings(StoreBundle.getInstance().getSettingInfo())
        // AI mode here means subtitle mode 4.
        val isAi = data.getSubtitleMode() == 4
        // The target language is taken only when the selected subtitle is an AI subtitle, and is
        // null otherwise.
        val talteTiaInfo = data.getSelectedSubtitleInfo()?.takeIf {
            it.isAiSubtitle()
        }?.aiInfo
        val targetLanguage = talteTiaInfo?.getTranslateLanguage()
        // True only when a playing subtitle exists and reports itself valid.
        val isCp = data.getPlayingSubtitleInfo() != null && data.getPlayingSubtitleInfo().isValid()
        val listener = OnLanguageListener(this, settingView, data, targetLanguage, showLevel2Panel)
        settingView.setup(listener, isAi, targetLanguage, isCp)
        mObserver.handleMessage(300059, null, null)

        // Runs after setup, so the settings view is already in place when the hint is sent.
        data.getPlayingSubtitleInfo()?.let {
            if (it.isSubSubtitle) {
                val packData = MessageBundle.obtain()
                packData.put(6, "当前字幕暂不支持调整设置")
                mObserver.handleMessage(29020, packData, null)
                packData.recycle()
            }
        }
    }
}
