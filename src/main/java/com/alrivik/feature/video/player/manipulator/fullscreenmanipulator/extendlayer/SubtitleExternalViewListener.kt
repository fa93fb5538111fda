/*
 * Responds to actions in the external subtitle view: import requests and subtitle picks go
 * straight to the panel. A cloud subtitle request logs a click, opens a cloud-drive page through
 * the message bus, refreshes the status bar, notifies the panel observer and submits an import
 * job. The nested callback's onExit logs an exit event, re-enables the status bar and sends the
 * observer a second pair of messages.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer

import appcontext.AppContextHolder
import belmevia.ImportResultCallback
import cms.CmsConfig
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.statusbar.StatusBarManager
import com.alrivik.feature.video.player.PlayerCallBackData
import com.alrivik.feature.video.player.view.subtitle.VideoSubtitlePanelExternalView
import com.alrivik.feature.video.stat.StatEventKeys
import com.alrivik.feature.video.stat.VideoStatHelper
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo
import com.ucweb.common.util.msg.MessageDef
import messaging.MessageBus
import org.json.JSONObject
import app.statusbar.StatusBarController
import subtitle.ImportJobRunner
import subtitle.SubtitleStatHelper
import util.UrlUtils
import java.net.URLEncoder

class SubtitleExternalViewListener(
  private val panel: VideoSubtitlePanel,
  private val playerData: PlayerCallBackData?,
  private val subtitles: List<VideoSubtitleInfo>
) : VideoSubtitlePanelExternalView.Listener {


  override fun onImportRequested() {
    panel.mObserver.handleMessage(300037, null, null)
  }

  override fun onCloudSubtitleRequested() {
    if (playerData != null) {
      val params = VideoStatHelper.buildParams(playerData)
      params.putAll(SubtitleStatHelper.appendParams(playerData))
      StatAgent.onClick(StatEventKeys.CLOUD_SUBTITLE_CLICK, params)
    }
    val config = JSONObject()
    config.put("pdir_fid", playerData!!.pdirFid)
    val supportFeature = UrlUtils.isFeatureEnabled("ro.global.feature.subtitle_format_sup")

    // The sup extension is offered only when both the device feature flag and the CMS switch
    // (default true) are on; otherwise the list holds srt, ass and vtt.
    val fileExt = if (supportFeature && CmsConfig.getBoolean(
        "cloud_oblenex_subtitle_type_sup_enable",
        true
      )
    ) "srt,ass,vtt,sup" else "srt,ass,vtt"
    config.put("file_ext", fileExt)
    val flutterViewMode = JSONObject()
    flutterViewMode.put("immerse", true)
    config.put("flutter_view_mode", flutterViewMode)
    // The JSON config is URL-encoded as UTF-8 and passed as the qk_params query value of the page
    // address.
    val encodeUrl =
      "https://www.app.example/?qk_biz=cloud_disk&qk_tech=flutter&qk_module=/clouddrive/video_subtitle_page&qk_params=" +
          URLEncoder.encode(config.toString(), "UTF-8") +
          "&window_tag=video_subtitle&replace_window=true"
    MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, encodeUrl)

    // The status bar is refreshed with a controller built from the application context before the
    // observer is notified.
    StatusBarManager.getInstance().getStatusBar()
      .update(StatusBarController(AppContextHolder.getContext()))
    panel.mObserver.handleMessage(25005, null, null)
    panel.mObserver.handleMessage(310005, null, null)

    // The existing subtitle list, the player data and the panel are handed to the callback, whose
    // onExit runs when the import page exits.
    ImportJobRunner.submit(
      SubtitleImportListener(
        subtitles = subtitles,
        playerData = playerData,
        panel = panel,
      )
    )
  }

  override fun onSubtitleSelected(info: VideoSubtitleInfo) {
    panel.selectSubtitle(playerData, info)
  }

  private class SubtitleImportListener(
    private val subtitles: List<VideoSubtitleInfo>, //已有字幕
    private val playerData: PlayerCallBackData?,
    private val panel: VideoSubtitlePanel,
  ) : ImportResultCallback {

    override fun onExit() {
      if (playerData != null) {
        val params = VideoStatHelper.buildParams(playerData)
        params.putAll(SubtitleStatHelper.appendParams(playerData))
        StatAgent.onCustomEvent(
          19999,
          StatEventKeys.CLOUD_SUBTITLE_EXIT,
          params
        )
      }
      // Unlike the request path, this controller uses the panel's context and is enabled with
      // auto-hide off before the update.
      val statusBar = StatusBarController(panel.context)
      statusBar.setEnabled(true)
      statusBar.setAutoHide(false)
      StatusBarManager.getInstance().getStatusBar().update(statusBar)
      panel.mObserver.handleMessage(25004, null, null)
      panel.mObserver.handleMessage(310002, null, null)
    }

  }
}
