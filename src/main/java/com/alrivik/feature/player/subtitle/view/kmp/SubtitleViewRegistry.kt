package com.alrivik.feature.player.subtitle.view.kmp

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo
import com.alrivik.feature.player.subtitle.viewai.VideoSubtitlePanelAiView
import java.lang.ref.WeakReference

/**
 * The views of one subtitle panel, as its sections register them, shared with the panel's
 * SubtitleController. The views are held weakly, so a closed panel is not kept alive by the
 * controller. A setting goes to the setting view; the AI panels are opened through the panel.
 */
class SubtitleViewRegistry : SubtitleViewBridge {
    private var panel: WeakReference<NewVideoSubtitlePanel>? = null
    private var inlineView: WeakReference<VideoSubtitlePanelInlineView>? = null
    private var externalView: WeakReference<VideoSubtitlePanelExternalView>? = null
    private var aiView: WeakReference<VideoSubtitlePanelAiView>? = null
    private var settingView: WeakReference<CloudVideoSubtitlePanelSettingView>? = null

    fun setPanel(panel: NewVideoSubtitlePanel) {
        this.panel = WeakReference(panel)
    }

    fun setInlineView(view: VideoSubtitlePanelInlineView) {
        inlineView = WeakReference(view)
    }

    fun setExternalView(view: VideoSubtitlePanelExternalView) {
        externalView = WeakReference(view)
    }

    fun setAiView(view: VideoSubtitlePanelAiView) {
        aiView = WeakReference(view)
    }

    fun setSettingView(view: CloudVideoSubtitlePanelSettingView) {
        settingView = WeakReference(view)
    }

    override fun applySetting(setting: SubtitleSettingInfo) {
        settingView?.get()?.applySettingInfo(setting)
    }

    override fun showExportPanel() {
        panel?.get()?.showAiExportPanel()
    }

    override fun showLanguagePanel() {
        panel?.get()?.showAiLanguagePanel()
    }
}
