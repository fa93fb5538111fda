/*
 * Decides whether the pause discount guide may appear, using CMS switches, player state,
 * membership and a saved history of show times. RecordDiscountShownTask writes that history as
 * comma-separated millisecond timestamps under the settings key read here.
 */
package com.alrivik.feature.video;

import androidx.annotation.NonNull;

import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.model.SettingFlags;

import util.NumberParser;
import util.StringUtils2;
import videoutils.UrlUtils;

public class PauseDiscountGuide {
    @NonNull
    protected VideoPresenterApi guideState;

    /**
     * Returns false at the first failed check. The checks cover null data, missing CMS model,
     * switch off, not playing, entry 100012, casting, local or LAN video, VIP, remaining save time
     * when required, and a blacklisted page host.
     */
    public static boolean canShowPauseDiscountGuide(PlayerCallBackData playerData) {
        if (playerData == null) {
            return false;
        }
        FunctionSwitch.CmsVideoPauseDiscountGuideModel cmsModel = FunctionSwitch.getVideoPauseDiscountGuideModel();
        if (cmsModel == null) {
            return false;
        }
        if (!cmsModel.mGuideSwitch) {
            return false;
        }
        if (!playerData.isPlaying()) {
            return false;
        }
        boolean isLanScan = UrlUtils.isLanAddress(playerData.getVideoUrl());
        if (playerData.getEntry() == 100012) {
            return false;
        }

        if (playerData.isScreenCasting() || playerData.isLocalVideo() || isLanScan) {
            return false;
        }
        if (MemberModel.getInstance().isVip()) {
            return false;
        }

        if (cmsModel.mNeedNoRemainSaveTime) {
            long remainTime = MemberModel.getInstance().getRemainSaveTime();
            // 有剩余有效期
            if (remainTime > 0L) {
                return false;
            }
        }
        // 是否在黑名单里面
        if (FunctionSwitch.matchHostSuffixList(playerData.getPageUrl(), cmsModel.mBlackHost)) {
            return false;
        }
        // 已展示时间以逗号分隔保存，检查最小间隔和周期内的展示次数
        String savedTimes = SettingFlags.getStringValue("65BFE0648C704FABE8A7694EF242C742", "");
        long currentTime = System.currentTimeMillis();
        // With no saved history the guide is allowed at once, so the interval and count limits
        // apply only after a showing is recorded.
        if (StringUtils2.isEmpty(savedTimes)) {
            return true;
        }
        String[] times = savedTimes.split(",");
        // Any saved time newer than the minimum interval blocks the guide, and times inside the
        // period are counted. For example, with a 300 s interval, a 60 min period, a max of 2 and
        // times 10 and 40 minutes ago: neither blocks, the count is 2, and the result is false.
        // Unparseable entries read as 0 and count for nothing.
        long limitTime = currentTime - cmsModel.mMinShowIntervalSec * 1000;
        long showCountTime = currentTime - cmsModel.mShowPeriodTimeMin * 60 * 1000L;
        int showCount = 0;
        for (String timeStr : times) {
            long time = NumberParser.parseLong(timeStr, 0L);
            if (time > limitTime) {
                return false;
            }
            if (time > showCountTime) {
                showCount++;
            }
        }
        return showCount < cmsModel.mMaxShowCountInPeriod;
    }
}
