/*
 * A centered 24dp Lottie view inside a FrameLayout, whose content follows the ball style.
 * updateAnimation loads a Lottie asset for Download and SaveTo and requests one play, while Search
 * cancels any animation and shows a static drawable. playAnimation replays the animated styles
 * with a repeat count read from CmsConfig. Changing the style through setFloatBallStyle reloads
 * the content at once.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import dimen.DimenUtils;

import cms.CmsConfig;

public class SniffFloatBall extends FrameLayout {

    public enum BallStyle {
        Download,
        SaveTo,
        Search
    }

    private BallStyle ballStyle;
    private LottieAnimationViewEx animView;

    public SniffFloatBall(@NonNull Context context) {
        super(context);
        ballStyle = BallStyle.Download;
        animView = new LottieAnimationViewEx(getContext());
        animView.setLoop(true);
        int size = DimenUtils.dpToPx(24);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        layoutParams.gravity = Gravity.CENTER;
        addView(animView, layoutParams);
        updateAnimation();
    }

    public void updateAnimation() {
        switch (ballStyle) {
            case Download:
                animView.setAnimation("lottie/sniff/tip/data.json");
                // A repeat count of 0 plays the animation a single time after each style change.
                animView.setRepeatCount(0);
                animView.requestPlay();
                break;
            case SaveTo:
                animView.setAnimation("lottie/sniff/save/data.json");
                // Only the SaveTo animation loads images, so only it sets an image folder.
                animView.setImageAssetsFolder("lottie/sniff/save/images");
                animView.setRepeatCount(0);
                animView.requestPlay();
                break;
            case Search:
                String searchFilePath = "video_sniff_search.png";
                // The animation is cancelled first so it does not keep drawing over the static
                // search image.
                animView.cancelAnimation();
                animView.setImageDrawable(ResourceUtil.getDrawable(searchFilePath));
                break;
        }
    }

    public void playAnimation() {
        if (ballStyle == BallStyle.SaveTo || ballStyle == BallStyle.Download) {
            // The count comes from config, defaulting to 3. Lottie plays the animation once plus
            // that many repeats, so the default gives four runs. Search is skipped because it has
            // no animation.
            animView.setRepeatCount(CmsConfig.getIntValue("sniff_float_ball_anim_repeat_count", 3));
            animView.requestPlay();
        }
    }

    public LottieAnimationViewEx getAnimView() {
        return animView;
    }

    public void setFloatBallStyle(BallStyle ballStyle) {
        this.ballStyle = ballStyle;
        updateAnimation();
    }
}
