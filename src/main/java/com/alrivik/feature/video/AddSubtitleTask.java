/*
 * Hands the player's current subtitle to the player core as a JSON option and reports failures
 * back to the presenter. When run, it reads the subtitle info from the presenter's player callback
 * data. It builds a JSON object holding either a subtitle URL or the formatted subtitle content,
 * plus the subtitle fid as both id and context. It sets that object through the bridge option
 * "rw.instance.add_subtitle". A rejected option marks the video failed and posts
 * onAddSubtitleFailed, and an exception posts onAddSubtitleError, both through
 * ThreadManager.post(2, ...).
 */
package com.alrivik.feature.video;

import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

import cms.CmsConfig;
import playerbridge.PlayerBridge;
import util.StringUtils2;
import subtitlekit.CallbackHolder;
import subtitlekit.SubtitleFormatter;

public final class AddSubtitleTask implements Runnable {
    public AddSubtitleTask(BaseVideoViewPresenter baseVideoViewPresenter) {
        this.presenter = baseVideoViewPresenter;
    }

    @Override
    public final void run() {
        BaseVideoViewPresenter baseVideoViewPresenter = this.presenter;
        VideoSubtitleInfo videoSubtitleInfo = baseVideoViewPresenter.player.getPlayerCallBackData().getSubtitleInfo();
        // With no subtitle info, nothing is sent and no callback is posted.
        if (videoSubtitleInfo != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                String filePath = videoSubtitleInfo.filePath;
                boolean supSupported = false;
                // SUP support needs both the platform feature flag and the CMS switch, and the
                // switch counts as on when unset.
                if (PlayerBridge.isFeatureSupported("ro.global.feature.subtitle_format_sup") && CmsConfig.getBoolean("cloud_oblenex_subtitle_type_sup_enable", true)) {
                    supSupported = true;
                }
                // With SUP support, the URL is sent when the URL switch is on (default true) or
                // the path ends with ".sup"; e.g. support on, switch off and path "a.srt" falls
                // through to the content branch. Without SUP support, content is always sent.
                if (supSupported && (CmsConfig.getBoolean("cloud_oblenex_subtitle_url_enable", true) || (StringUtils2.isNotEmpty(filePath) && filePath.endsWith(".sup")))) {
                    jsonObject.put("subtitle_url", videoSubtitleInfo.filePath);
                } else {
                    jsonObject.put("subtitle_content", SubtitleFormatter.toSubtitleContent(videoSubtitleInfo));
                }
                jsonObject.put("subtitle_id", videoSubtitleInfo.fid);
                jsonObject.put("subtitle_context", videoSubtitleInfo.fid);
                // A false return from setOption is the failure case; a true return needs no
                // further work here.
                if (!PlayerBridge.setOption(baseVideoViewPresenter.player.getPlayerCore(), "rw.instance.add_subtitle", jsonObject.toString())) {
                    CallbackHolder.INSTANCE.markSubtitleFailed(baseVideoViewPresenter.player.getPlayerCallBackData().getVideoId());
                    ThreadManager.post(2, () -> BaseVideoViewPresenter.onAddSubtitleFailed(baseVideoViewPresenter));
                }
            } catch (Exception e) {
                // An exception thrown while building the JSON, formatting the content or setting
                // the option goes here instead of the failure path, so markSubtitleFailed is not
                // called.
                ThreadManager.post(2, () -> BaseVideoViewPresenter.onAddSubtitleError(baseVideoViewPresenter, e));
            }
        }
    }

    /**
     * Presenter whose player supplies the subtitle info, core and video id, and which receives the
     * posted callbacks.
     */
    public final BaseVideoViewPresenter presenter;
}
