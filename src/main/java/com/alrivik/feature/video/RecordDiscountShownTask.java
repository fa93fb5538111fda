/*
 * Asks the presenter to show the pause discount guide. When the reply confirms it was shown, the
 * current time is added to the show history that PauseDiscountGuide reads. Entries older than the
 * CMS show period are dropped on each write, so the stored list stays short.
 */
package com.alrivik.feature.video;

import com.alrivik.feature.clouddrive.sold.SoldDataProvider;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.model.SettingFlags;

import message.MessageBundle;
import util.NumberParser;
import util.StringUtils2;

public final class RecordDiscountShownTask implements Runnable {
    public final VideoPauseGuideChecker presenter;
    public final PlayerCallBackData playerData;
    public final MessageBundle callback;

    public RecordDiscountShownTask(VideoPauseGuideChecker presenter, PlayerCallBackData data, MessageBundle callback) {
        this.presenter = presenter;
        this.playerData = data;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Nothing is sent once playback has completed or when SoldDataProvider is unavailable.
        boolean canShow = !playerData.isCompleted() && SoldDataProvider.isAvailable();
        if (canShow) {
            MessageBundle reply = MessageBundle.obtain();
            presenter.presenter.handleMessage(30007, callback, reply);
            // The reply bundle is read after handleMessage returns. Only Boolean TRUE under key 26
            // counts as shown, so a missing or other value records nothing.
            if (Boolean.TRUE.equals(reply.get(26))) {
                String showTimesStr = SettingFlags.getStringValue("65BFE0648C704FABE8A7694EF242C742", "");
                long time = System.currentTimeMillis();
                StringBuilder sb2 = new StringBuilder();

                // 只保留统计周期内的展示时间，再追加本次时间
                if (!StringUtils2.isEmpty(showTimesStr)) {
                    String[] times = showTimesStr.split(",");
                    int showPeriodTimeMin = FunctionSwitch.getVideoPauseDiscountGuideModel().mShowPeriodTimeMin;
                    // A period of zero or less gives -1, which keeps every entry with a
                    // non-negative time. For example, a 60 min period at time T keeps entries
                    // after T minus 3,600,000 ms.
                    long validStartTime = showPeriodTimeMin > 0 ? time - showPeriodTimeMin * 60 * 1000L : -1;
                    for (String timeStr : times) {
                        long lastShowTime = NumberParser.parseLong(timeStr, 0L);
                        if (lastShowTime > validStartTime) {
                            sb2.append(timeStr).append(",");
                        }
                    }
                }
                // The new time is appended last with no trailing comma, so the value stays a plain
                // comma-separated list.
                sb2.append(time);
                SettingFlags.setStringValue("65BFE0648C704FABE8A7694EF242C742", sb2.toString());
            }
        }
    }
}
