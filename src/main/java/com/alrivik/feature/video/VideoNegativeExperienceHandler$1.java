package com.alrivik.feature.video;

import android.webkit.ValueCallback;

import com.alrivik.feature.video.player.FunctionSwitch;

import cloud.oblenex.coupon.CloudVideoDialogHelper;
import discount.DiscountFetcher;
import message.MessageBundle;

/**
 * Coupon step of the negative-experience guide: a usable coupon makes it the coupon guide, with the
 * coupon's prices for the guide view. Without one, the coupon-only method shows nothing (the final
 * callback gets null) and the mixed method falls back to the normal guide.
 */
class VideoNegativeExperienceHandler$1 implements ValueCallback<CloudVideoDialogHelper.CouponInfo> {
    final VideoNegativeExperienceHandler handler;
    final MessageBundle guideData;
    final ValueCallback callback;
    final int guideMethod;

    VideoNegativeExperienceHandler$1(VideoNegativeExperienceHandler handler, MessageBundle guideData, ValueCallback callback, int guideMethod) {
        this.handler = handler;
        this.guideData = guideData;
        this.callback = callback;
        this.guideMethod = guideMethod;
    }

    @Override
    public void onReceiveValue(CloudVideoDialogHelper.CouponInfo couponInfo) {
        if (couponInfo != null) {
            guideData.put(45, FunctionSwitch.CmsNegativeExperienceCloudGuideType.GUIDE_TYPE_COUPON);
            guideData.put(16, DiscountFetcher.CouponGuideData.from(couponInfo));
            callback.onReceiveValue(guideData);
        } else if (guideMethod == FunctionSwitch.CmsNegativeExperienceCloudGuideMethod.GUIDE_METHOD_ONLY_SHOW_COUPON_GUIDE.ordinal()) {
            callback.onReceiveValue(null);
        } else {
            guideData.put(45, FunctionSwitch.CmsNegativeExperienceCloudGuideType.GUIDE_TYPE_NORMAL);
            callback.onReceiveValue(guideData);
        }
    }
}
