/*
 * Handles the result of submitting an AI subtitle task for one VideoSubtitleInfo. On failure it
 * clears the task on the player data, then either prompts about limits or forwards the message. On
 * success it records the task id, predicted completion time and trigger source, then forwards the
 * message. Both paths end with a submit statistic that carries the source and target languages.
 */
package com.alrivik.feature.video;

import androidx.annotation.NonNull;

import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.stat.VideoStatHelper;
import com.alrivik.feature.video.subtitle.VideoTalteTiaSubmitData;
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;

import dj2.SubtitleDownloadHelper;
import message.MessageBundle;

class CropStatsTracker implements SubtitleDownloadHelper.AiSubmitCallback {
    final BaseVideoViewPresenter presenter;
    final VideoSubtitleInfo info;

    CropStatsTracker(BaseVideoViewPresenter presenter, VideoSubtitleInfo info) {
        this.presenter = presenter;
        this.info = info;
    }

    @Override
    public void onSubmitFailed(int errCode, @NonNull String msg) {
        BaseVideoViewPresenter p = presenter;
        PlayerCallBackData pd = p.player.getPlayerCallBackData();
        // The task is cleared before any branch runs, so every failure leaves the player data
        // without an AI subtitle task.
        pd.setAiSubtitleTask(null);
        // For error 100000, SVIP members only see a limit message, and other users get an upgrade
        // path whose source tag differs for VIP and non-VIP. Any other error passes the server
        // message to the player as message 310007.
        if (errCode == 100000) {
            if (MemberModel.getInstance().isSvip()) {
                BaseVideoViewPresenter.showMessage(p, "本月使用次数已达上限");
            } else {
                BaseVideoViewPresenter.reportSpeedUpFrom(p, MemberModel.getInstance().isVip()
                        ? "video_ai_subtitle_svipupgrade"
                        : "video_ai_subtitle");
            }
        } else {
            MessageBundle messageBundle = MessageBundle.obtain();
            messageBundle.put(6, msg);
            p.player.handleMessage(310007, messageBundle, null);
            messageBundle.recycle();
        }
        pd = p.player.getPlayerCallBackData();
        VideoSubtitleInfo vsi = this.info;
        VideoStatHelper.statAiSubtitleSubmitFail(pd, errCode, vsi.aiInfo.getSourceLanguage(),
                vsi.aiInfo.getTargetLanguage());
    }

    @Override
    public void onSubmitSuccess(@NonNull String msg, @NonNull VideoTalteTiaSubmitData aiSubmitData) {
        VideoSubtitleInfo vsi = this.info;
        vsi.aiInfo.setTaskId(aiSubmitData.getTaskId());
        vsi.aiInfo.setPredictCompleteTime(aiSubmitData.getPredictCompleteTime());
        // Status 2 is recorded as "hand"; every other status, including unknown ones, is recorded
        // as "play_auto".
        if (aiSubmitData.getStatus() == 2) {
            vsi.aiInfo.setTriggerFrom("hand");
        } else {
            vsi.aiInfo.setTriggerFrom("play_auto");
        }
        MessageBundle b = MessageBundle.obtain();
        b.put(6, msg);
        BaseVideoViewPresenter p = presenter;
        p.player.handleMessage(310007, b, null);
        b.recycle();
        VideoStatHelper.statAiSubtitleSubmitSuccess(p.player.getPlayerCallBackData(), aiSubmitData,
                vsi.aiInfo.getSourceLanguage(), vsi.aiInfo.getTargetLanguage());
    }
}
