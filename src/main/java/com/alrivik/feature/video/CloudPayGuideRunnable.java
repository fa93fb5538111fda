/*
 * Shows the pause discount guide through the checker's video view and, when the view reports
 * success, records the time of that show. The record is a comma-separated list of millisecond
 * timestamps kept under one settings key. Entries older than the configured show period are
 * dropped and the current time is appended, so the list holds only shows inside the period.
 * VideoPauseCloudPayGuideHandler.shouldShowGuide reads the same key to enforce the minimum
 * interval and the per-period cap.
 */
package com.alrivik.feature.video;

import com.alrivik.feature.clouddrive.sold.SoldConfigHelper;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.model.SettingFlags;

import numberutil.NumberUtils;
import playermsg.PlayerMessage;
import util.StringUtils2;

public final class CloudPayGuideRunnable implements Runnable {
    public final PauseDiscountGuideChecker checker;
    public final PlayerCallBackData playerData;
    public final PlayerMessage guideData;

    public CloudPayGuideRunnable(PauseDiscountGuideChecker pauseDiscountGuideChecker, PlayerCallBackData playerCallBackData, PlayerMessage playerMessage) {
        this.checker = pauseDiscountGuideChecker;
        this.playerData = playerCallBackData;
        this.guideData = playerMessage;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PauseDiscountGuideChecker pauseDiscountGuideChecker = this.checker;
        PlayerCallBackData playerCallBackData = this.playerData;
        // Nothing is shown or recorded once the player is released, or while
        // SoldConfigHelper.isEnabled() returns false.
        if (!playerCallBackData.isReleased() && SoldConfigHelper.isEnabled()) {
            PlayerMessage playerMessage = PlayerMessage.obtain();
            pauseDiscountGuideChecker.videoView.handleMessage(30007, this.guideData, playerMessage);
            // The view writes its result into slot 26 of the reply message, and only an explicit
            // Boolean.TRUE counts as shown. A null or false result leaves the record unchanged.
            if (Boolean.TRUE.equals(playerMessage.get(26))) {
                String showTimeStr = SettingFlags.getString("65BFE0648C704FABE8A7694EF242C742", "");
                long now = System.currentTimeMillis();
                StringBuilder stringBuilder = new StringBuilder();
                if (!StringUtils2.isEmpty(showTimeStr)) {
                    int showPeriodTimeMin = FunctionSwitch.getVideoPauseDiscountGuideModel().mShowPeriodTimeMin;
                    // With a period of zero or less, -1 keeps every entry that has a positive
                    // timestamp. An entry that fails to parse becomes 0 and is dropped either way.
                    long expiredTime = -1;
                    if (showPeriodTimeMin > 0) {
                        // Example: with a 60-minute period and now = 10,000,000 ms, expiredTime is
                        // 6,400,000. A stored 6,000,000 is dropped and 7,000,000 is kept. The L
                        // suffix keeps the multiplication in long.
                        expiredTime = now - showPeriodTimeMin * 60000L;
                    }
                    for (String showTime : showTimeStr.split(",")) {
                        if (NumberUtils.parseLong(showTime, 0L) > expiredTime) {
                            stringBuilder.append(showTime).append(",");
                        }
                    }
                }
                // Each kept entry already ends in a comma, so appending now without a separator
                // gives, for example, "7000000,10000000".
                stringBuilder.append(now);
                SettingFlags.setString("65BFE0648C704FABE8A7694EF242C742", stringBuilder.toString());
            }
        }
    }
}
