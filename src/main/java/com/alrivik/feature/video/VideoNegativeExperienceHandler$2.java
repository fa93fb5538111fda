package com.alrivik.feature.video;

import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.model.SettingFlags;

import message.MessageBundle;
import util.NumberParser;
import util.StringUtils2;

/**
 * Shows the negative-experience guide through the player and, once the player reports it shown,
 * records the show time in the history that showGuideIfNeeded reads, as RecordDiscountShownTask
 * does for the pause guide.
 */
class VideoNegativeExperienceHandler$2 implements Runnable {
    final VideoNegativeExperienceHandler handler;
    final PlayerCallBackData playerData;
    final FunctionSwitch.CmsNegativeExperienceCloudGuideModel model;
    final MessageBundle guideData;

    VideoNegativeExperienceHandler$2(VideoNegativeExperienceHandler handler, PlayerCallBackData playerData,
                                     FunctionSwitch.CmsNegativeExperienceCloudGuideModel model, MessageBundle guideData) {
        this.handler = handler;
        this.playerData = playerData;
        this.model = model;
        this.guideData = guideData;
    }

    @Override
    public void run() {
        // The player may have been released while the checks ran.
        if (playerData.isReleased()) {
            return;
        }
        MessageBundle reply = MessageBundle.obtain();
        handler.player.handleMessage(30007, guideData, reply);
        if (Boolean.TRUE.equals(reply.get(26))) {
            // Keeps the show times inside the period and appends this one, comma separated.
            String showTimes = SettingFlags.getStringValue("4A1FA908D2E981D00FF7F11DCF322DB9", "");
            long now = System.currentTimeMillis();
            StringBuilder sb = new StringBuilder();
            if (!StringUtils2.isEmpty(showTimes)) {
                int periodMin = model.mShowPeriodTimeMin;
                long validStart = periodMin > 0 ? now - periodMin * 60000L : -1;
                for (String time : showTimes.split(",")) {
                    if (NumberParser.parseLong(time, 0L) > validStart) {
                        sb.append(time).append(",");
                    }
                }
            }
            sb.append(now);
            SettingFlags.setStringValue("4A1FA908D2E981D00FF7F11DCF322DB9", sb.toString());
        }
    }
}
