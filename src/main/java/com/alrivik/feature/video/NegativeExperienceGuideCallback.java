/*
 * Second step of the guide chain, run with the Boolean from the play-resource check. On TRUE it
 * prepares a bundle marked "loading" under key 17. It then either picks the normal guide directly
 * or first queries a usable coupon, and passes the bundle on to the final callback. On FALSE
 * nothing is sent on.
 */
package com.alrivik.feature.video;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlayerCallBackData;

import message.MessageBundle;
import cloud.oblenex.coupon.CloudVideoDialogHelper;

public final class NegativeExperienceGuideCallback implements ValueCallback {
    public final VideoNegativeExperienceHandler handler;
    public final FunctionSwitch.CmsNegativeExperienceCloudGuideModel model;
    public final ValueCallback callback;
    public final PlayerCallBackData data;

    public NegativeExperienceGuideCallback(VideoNegativeExperienceHandler self,
                                          FunctionSwitch.CmsNegativeExperienceCloudGuideModel m,
                                          ValueCallback cb,
                                          PlayerCallBackData pd) {
        this.handler = self;
        this.model = m;
        this.callback = cb;
        this.data = pd;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Boolean canShow = (Boolean) value;
        VideoNegativeExperienceHandler self = handler;
        self.getClass();
        if (canShow) {
            MessageBundle mb = MessageBundle.obtain();
            mb.put(17, "loading");
            FunctionSwitch.CmsNegativeExperienceCloudGuideModel m = model;
            int method = m.mGuideMethod;
            int normalOnly = FunctionSwitch.CmsNegativeExperienceCloudGuideMethod.GUIDE_METHOD_ONLY_SHOW_NORMAL_GUIDE.ordinal();
            ValueCallback cb = callback;
            // The coupon query runs unless the method is normal-only, or is normal-and-coupon with
            // a positive member expiry time. For example, normal-and-coupon with expiry 0 queries
            // coupons. Coupon-only always queries here, since canShowGuide already drops
            // coupon-only with a positive expiry.
            if (method != normalOnly
                    && (method != FunctionSwitch.CmsNegativeExperienceCloudGuideMethod.GUIDE_METHOD_SHOW_NORMAL_AND_COUPON_GUIDE.ordinal()
                    || MemberModel.getInstance().getExpiredTime() <= 0L)) {
                String tag = m.mDiscountFetchMode;
                VideoNegativeExperienceHandler$1 cb1 = new VideoNegativeExperienceHandler$1(self, mb, cb, method);
                CloudVideoDialogHelper.queryUsableCoupon(data, tag, cb1);
            } else {
                // Here the guide type is fixed to normal under key 45 and the bundle is delivered
                // at once, with no coupon lookup.
                mb.put(45, FunctionSwitch.CmsNegativeExperienceCloudGuideType.GUIDE_TYPE_NORMAL);
                cb.onReceiveValue(mb);
            }
        }
    }
}
