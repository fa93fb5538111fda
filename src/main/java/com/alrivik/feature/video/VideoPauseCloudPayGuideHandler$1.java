/*
 * Coupon callback for VideoPauseCloudPayGuideHandler. When coupon info arrives it packs a
 * pay-guide bundle and posts VideoPauseCloudPayGuideHandler$2 with the saved player data; a null
 * coupon does nothing.
 */
package com.alrivik.feature.video;

import android.webkit.ValueCallback;

import cloud.oblenex.coupon.CloudVideoDialogHelper;
import com.alrivik.feature.video.player.FunctionSwitch;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.ucweb.common.util.thread.ThreadManager;
import message.MessageBundle;

class VideoPauseCloudPayGuideHandler$1 implements ValueCallback<CloudVideoDialogHelper.CouponInfo> {
    final /* synthetic */ VideoPauseCloudPayGuideHandler this$0;
    final /* synthetic */ PlayerCallBackData val$playerCallBackData;

    VideoPauseCloudPayGuideHandler$1(VideoPauseCloudPayGuideHandler this$0, PlayerCallBackData playerCallBackData) {
        this.this$0 = this$0;
        this.val$playerCallBackData = playerCallBackData;
    }

    @Override
    public void onReceiveValue(CloudVideoDialogHelper.CouponInfo couponInfo) {
        if (couponInfo != null) {
            // Keys 45, 16 and 17 carry the coupon guide type, the coupon itself and the string
            // "paused". The bundle is handed to the posted task and is not recycled here.
            MessageBundle payParams = MessageBundle.obtain();
            payParams.put(45, FunctionSwitch.CmsNegativeExperienceCloudGuideType.GUIDE_TYPE_COUPON);
            payParams.put(16, couponInfo);
            payParams.put(17, "paused");
            ThreadManager.post(2, new VideoPauseCloudPayGuideHandler$2(this.this$0, this.val$playerCallBackData, payParams));
        }
    }
}
