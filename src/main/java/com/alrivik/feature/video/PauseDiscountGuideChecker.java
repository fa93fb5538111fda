/*
 * Decides whether the pause-time discount guide may show, using the CMS model, the player state
 * and a stored list of past show times. shouldShowPauseDiscountGuide returns false at the first
 * gate that fails: null data, a missing or disabled model, a pause not made by the user, a
 * play-from value of 100012, local, live or DLNA playback, remaining save time when the model
 * requires none, or a page host matching a blacklisted suffix. It then reads a comma-separated
 * timestamp string and applies a minimum show interval and a per-period cap. It only reads that
 * record; nothing here writes it.
 */
package com.alrivik.feature.video;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.model.SettingFlags;

import numberutil.NumberUtils;
import playerbridge.PlayerBridge;
import util.StringUtils2;

public class PauseDiscountGuideChecker {

    @NonNull
    protected VideoViewInterface videoView;

    @SuppressLint("LongLogTag")
    public static boolean shouldShowPauseDiscountGuide(PlayerCallBackData playerCallBackData) {
        if (playerCallBackData == null) {
            return false;
        }
        FunctionSwitch.CmsVideoPauseDiscountGuideModel cmsVideoPauseDiscountGuideModel = FunctionSwitch.getVideoPauseDiscountGuideModel();
        if (cmsVideoPauseDiscountGuideModel == null) {
            return false;
        }
        cmsVideoPauseDiscountGuideModel.toString();
        if (!cmsVideoPauseDiscountGuideModel.mGuideSwitch) {
            return false;
        }
        boolean isPausedByUser = playerCallBackData.isPausedByUser();
        if (!isPausedByUser) {
            return false;
        }
        boolean isDlna = PlayerBridge.isDlna(playerCallBackData.getPlayerType());
        if (playerCallBackData.getPlayFrom() == 100012) {
            return false;
        }
        if (playerCallBackData.isLocalVideo() || playerCallBackData.isLiveVideo() || isDlna) {
            return false;
        }
        MemberModel.getInstance().getRemainSaveTime();
        // A positive remaining save time blocks the guide only when the model sets
        // mNeedNoRemainSaveTime.
        if (cmsVideoPauseDiscountGuideModel.mNeedNoRemainSaveTime && MemberModel.getInstance().getRemainSaveTime() > 0) {
            return false;
        }
        // 判断是否域名在黑名单内？？
        if (FunctionSwitch.matchHostSuffixList(playerCallBackData.getPageUrl(), cmsVideoPauseDiscountGuideModel.mBlackHost)) {
            return false;
        }
        // 是否超过最大次数？？？
        boolean isExpired = false;
        // An empty record means no earlier shows, so isExpired stays false and the guide may show.
        String showTimestampRecord = SettingFlags.getString(
                "65BFE0648C704FABE8A7694EF242C742", "");
        long currentTime = System.currentTimeMillis();
        if (!StringUtils2.isEmpty(showTimestampRecord)) {
            String[] records = showTimestampRecord.split(",");
            // The interval is in seconds and the period in minutes; e.g. with 300 s and 60 min at
            // time T, each record must be at or before T-300000 ms, and counts toward the cap only
            // if it is after T-3600000 ms.
            long firstAllowableShowTime = currentTime - cmsVideoPauseDiscountGuideModel.mMinShowIntervalSec * 1000;
            long firstAllowableRecordTime = currentTime - cmsVideoPauseDiscountGuideModel.mShowPeriodTimeMin * 60000L;
            int periodShowCount = 0;
            boolean shouldCheckContinued = true;
            // 格式是 时间戳1,时间戳2,时间戳N
            for (String record : records) {
                // Entries that cannot be parsed become 0, which lies before both cut-offs, so they
                // neither count nor block.
                long recordTime = NumberUtils.parseLong(record, 0L);
                // 最后一次显示时间必须在 最小显示间隔时间点 之前（也就是说这里一般是过期的一次或者多次显示记录）
                if (recordTime <= firstAllowableShowTime) {
                    if (recordTime > firstAllowableRecordTime) {
                        // 在统计周期内的显示记录，统计次数累计
                        periodShowCount ++;
                    }
                } else {
                    // 出现了在 最小显示间隔时间点 之后外的调用记录，直接跳出循环（也就是说至少一次显示记录在允许的最小显示间隔时间之后）
                    shouldCheckContinued = false;
                    // A single record newer than the minimum interval blocks the guide, and later
                    // records are not read.
                    break;
                }
            }
            // E.g. cap 2, interval 5 min, period 60 min, with records 10 and 20 minutes old: both
            // are counted, 2 >= 2, so the guide is blocked.
            if (!shouldCheckContinued || periodShowCount >= cmsVideoPauseDiscountGuideModel.mMaxShowCountInPeriod) {
                isExpired = true;
            }
        }

        return !isExpired;
    }
}
