/*
 * Shows the pause guide built by VideoPauseCloudPayGuideHandler through that handler's message
 * handler, and records the show time when the handler confirms the show. The record under the
 * shared settings key is rewritten to keep only timestamps inside the configured show period, plus
 * the current time. shouldShowGuide reads this same list for its interval and cap checks.
 */
package com.alrivik.feature.video;

import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.model.SettingFlags;

import numberutil.NumberUtils;
import playermsg.PlayerMessage;
import util.StringUtils2;

/**
 * 展示暂停弹窗，展示成功后记录展示时间。
 */
class VideoPauseCloudPayGuideHandler$2 implements Runnable {
    final VideoPauseCloudPayGuideHandler handler;
    final PlayerCallBackData playerData;
    final PlayerMessage guideData;

    VideoPauseCloudPayGuideHandler$2(VideoPauseCloudPayGuideHandler videoPauseCloudPayGuideHandler, PlayerCallBackData playerCallBackData, PlayerMessage guideData) {
        this.handler = videoPauseCloudPayGuideHandler;
        this.playerData = playerCallBackData;
        this.guideData = guideData;
    }

    @Override
    public void run() {
        // A released player gets neither the guide nor a new record.
        if (this.playerData.isReleased()) {
            return;
        }
        PlayerMessage playerMessage = PlayerMessage.obtain();
        this.handler.messageHandler.handleMessage(30007, this.guideData, playerMessage);
        // Only Boolean.TRUE in slot 26 of the reply counts as shown.
        if (Boolean.TRUE.equals(playerMessage.get(26))) {
            // 保留周期内的展示时间，并追加本次展示时间
            String showTimeStr = SettingFlags.getString("65BFE0648C704FABE8A7694EF242C742", "");
            long now = System.currentTimeMillis();
            StringBuilder stringBuilder = new StringBuilder();
            if (!StringUtils2.isEmpty(showTimeStr)) {
                int showPeriodTimeMin = FunctionSwitch.getVideoPauseDiscountGuideModel().mShowPeriodTimeMin;
                long expiredTime = -1;
                if (showPeriodTimeMin > 0) {
                    // A period of 0 or less leaves expiredTime at -1, so every parsed entry is
                    // kept. Example: a 1440-minute period at now = 100,000,000 gives an
                    // expiredTime of 13,600,000.
                    expiredTime = now - showPeriodTimeMin * 60000L;
                }
                for (String showTime : showTimeStr.split(",")) {
                    if (NumberUtils.parseLong(showTime, 0L) > expiredTime) {
                        stringBuilder.append(showTime).append(",");
                    }
                }
            }
            stringBuilder.append(now);
            SettingFlags.setString("65BFE0648C704FABE8A7694EF242C742", stringBuilder.toString());
        }
    }
}
