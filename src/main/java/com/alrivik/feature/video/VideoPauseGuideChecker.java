/*
 * Decides whether the pause discount guide may be shown for the current video. It first rejects on
 * missing data, a missing or switched-off CMS model, unsupported pay guide, source type 100012,
 * MV, casting or cloud videos, remaining save time when the model requires none, and blacklisted
 * page hosts. It then checks the saved show history against the minimum interval and the
 * per-period limit.
 */
package com.alrivik.feature.video;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.model.SettingFlags;
import media.UrlUtils;
import util.NumberParser;
import util.StringUtils2;

public class VideoPauseGuideChecker {
    @NonNull
    protected VideoPresenterApi presenter;

    @SuppressLint("LongLogTag")
    public static boolean shouldShowPauseGuide(PlayerCallBackData playerData) {
        if (playerData == null) {
            return false;
        }
        FunctionSwitch.CmsVideoPauseDiscountGuideModel model = FunctionSwitch.getVideoPauseDiscountGuideModel();
        if (model == null) {
            return false;
        }
        model.toString();
        if (!model.mGuideSwitch) {
            return false;
        }
        if (!playerData.isPayGuideSupported()) {
            return false;
        }
        boolean isCloudVideo = UrlUtils.isCloudVideo(playerData.getVideoUrl());
        if (playerData.getSourceType()==100012) {
            return false;
        }
        if (playerData.isMvVideo() || playerData.isCasting() || isCloudVideo) {
            return false;
        }
        MemberModel.getInstance().getRemainSaveTime();
        if (model.mNeedNoRemainSaveTime && MemberModel.getInstance().getRemainSaveTime() > 0) {
            return false;
        }
        if (FunctionSwitch.matchHostSuffixList(playerData.getPageUrl(), model.mBlackHost)) {
            return false;
        }
        // The history is a comma-separated list of show times in milliseconds; an empty string
        // means no shows yet, so the guide is allowed. This method only reads it.
        String showHisStr = SettingFlags.getString("65BFE0648C704FABE8A7694EF242C742", "");
        long currentTime = System.currentTimeMillis();
        if (!StringUtils2.isEmpty(showHisStr)) {
            String[] timeArray = showHisStr.split(",");
            //计算出从当前时间开始，间隔时间之外的起始时间。
            long itvStartTimeMs = currentTime - model.mMinShowIntervalSec * 1000;
            //计算出从当前时间开始，规定周期内的起始时间。
            long periodStartTimeMs = currentTime - model.mShowPeriodTimeMin * 60000L;
            int inPeriodCount = 0;
            for (String strTime:timeArray) {
                // An unparsable entry becomes 0, so it is not counted while the period start is
                // positive.
                long time = NumberParser.parseLong(strTime, 0L);
                //筛选出间隔之外，最近周期内的记录，校验在指定周期内的显示次数。
                if (time <= itvStartTimeMs) {
                    if (time > periodStartTimeMs) {
                        ++inPeriodCount;
                    }
                } else {
                    //刚显示完未达到间隔时间，不显示
                    return false;
                }
            }
            //周期内显示次数超限，不显示
            if (inPeriodCount >= model.mMaxShowCountInPeriod) {
                return false;
            }
        }
        //可以显示。
        return true;
    }
}
