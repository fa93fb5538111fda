/*
 * Decides whether a paused cloud drive video may show the discount guide and, if so, fetches a
 * coupon and posts the display task. showGuide checks shouldShowGuide first, so no coupon request
 * is made when the guide is blocked. The fetch callback builds a coupon-type guide message and
 * posts VideoPauseCloudPayGuideHandler$2 to thread 2, which shows the guide and records the time.
 * shouldShowGuide enforces the minimum interval and the per-period cap from that same record.
 */
package com.alrivik.feature.video;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.thread.ThreadManager;

import discount.DiscountFetcher;
import numberutil.NumberUtils;
import playermsg.PlayerMessage;
import util.StringUtils2;
import videobridge.PlayerBridge;

public class VideoPauseCloudPayGuideHandler {

    /**
     * Supplies the player data here and displays the guide in the posted task.
     */
    @NonNull
    protected VideoViewInterface messageHandler;

    /**
     * @return true：可以触发暂停弹窗。
     */
    public static boolean shouldShowGuide(PlayerCallBackData data) {
        if (data == null) {
            return false;
        }
        FunctionSwitch.CmsVideoPauseDiscountGuideModel model = FunctionSwitch.getVideoPauseDiscountGuideModel();
        if (model == null) {
            return false;
        }
        if (!model.mGuideSwitch) {
            return false;
        }
        if (!data.isCloudDriveVideo()) {
            return false;
        }
        boolean isBlackHost = PlayerBridge.isExcludedVideo(data.getVideoId());
        if (data.getSourceType() == 100012) {
            return false;
        }
        // 弹云盘暂停弹窗时，不能和一些其他弹窗重叠展示
        if (!data.isPopupShowing() && !data.isPanelShowing() && !isBlackHost) {
            if (MemberModel.getInstance().isVip()) {
                // 云盘会员不弹暂停弹窗
                return false;
            }
            // With mNeedNoRemainSaveTime set, a user who still has save time left is not offered
            // the guide.
            if (model.mNeedNoRemainSaveTime) {
                if (MemberModel.getInstance().getRemainSaveTime() > 0) {
                    return false;
                }
            }
            if (FunctionSwitch.matchHostSuffixList(data.getPageUrl(), model.mBlackHost)) {
                return false;
            }
            // 展示间隔与周期内展示次数上限
            long now = System.currentTimeMillis();
            String showTimeStr = SettingFlags.getString("65BFE0648C704FABE8A7694EF242C742", "");
            if (!StringUtils2.isEmpty(showTimeStr)) {
                String[] showTimes = showTimeStr.split(",");
                // Example: with a 300 s interval and shows 2 and 40 minutes ago, the 2-minute show
                // is within 300 s, so false is returned at once without counting.
                long postCheckStamp = now - model.mMinShowIntervalSec * 1000;
                // Only shows newer than the period start count toward mMaxShowCountInPeriod. An
                // empty record skips both checks and allows the guide.
                long periodCheckStamp = now - model.mShowPeriodTimeMin * 60000L;
                int showCount = 0;
                for (String showTime : showTimes) {
                    long showTimeTmp = NumberUtils.parseLong(showTime, 0L);
                    if (showTimeTmp > postCheckStamp) {
                        return false;
                    }
                    if (showTimeTmp > periodCheckStamp) {
                        showCount++;
                    }
                }
                if (showCount >= model.mMaxShowCountInPeriod) {
                    return false;
                }
            }

            return true;
        }
        return false;
    }

    public void showGuide() {
        PlayerCallBackData playerCallBackData = messageHandler.getPlayerCallBackData();
        if (playerCallBackData == null) {
            return;
        }
        // 先判断是否可以弹窗，再请求优惠券
        if (!shouldShowGuide(playerCallBackData)) {
            return;
        }
        // The fetch mode comes from the negative-experience guide model, not from the pause model.
        DiscountFetcher.fetch(playerCallBackData, FunctionSwitch.getNegativeExperienceCloudGuideModel().mDiscountFetchMode, new ValueCallback<DiscountFetcher.CouponGuideData>() {
            @Override
            public void onReceiveValue(DiscountFetcher.CouponGuideData couponGuideData) {
                // A null coupon result shows nothing and records nothing.
                if (couponGuideData != null) {
                    PlayerMessage guideData = PlayerMessage.obtain();
                    // The message carries the guide type in slot 45, the coupon data in 16 and the
                    // string "paused" in 17. The posted task passes it to the message handler on
                    // thread 2.
                    guideData.set(45, FunctionSwitch.CmsNegativeExperienceCloudGuideType.GUIDE_TYPE_COUPON);
                    guideData.set(16, couponGuideData);
                    guideData.set(17, "paused");
                    ThreadManager.post(2, new VideoPauseCloudPayGuideHandler$2(VideoPauseCloudPayGuideHandler.this, playerCallBackData, guideData));
                }
            }
        });
    }
}
