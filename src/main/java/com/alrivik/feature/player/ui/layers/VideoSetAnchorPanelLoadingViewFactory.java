/*
 * Builds a loading indicator view on the stored context. The global setting is read on every
 * invoke, so a change affects only views created afterwards: when the setting is on, it returns a
 * looping Lottie animation, otherwise a TextProgressBar showing a bitmap. Either way the result
 * comes back typed as Object and callers must cast it to View.
 */
package com.alrivik.feature.player.ui.layers;

import android.content.Context;
import android.view.View;

import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerGlobalSettings;
import com.alrivik.feature.video.player.view.TextProgressBar;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import kotlin.jvm.functions.Function0;

public final class VideoSetAnchorPanelLoadingViewFactory implements Function0 {
    public final Context context;

    public VideoSetAnchorPanelLoadingViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public final Object invoke() {
        boolean useLottie = PlayerGlobalSettings.INSTANCE.isLottieLoadingEnabled();
        Context context = this.context;
        View view;
        if (useLottie) {
            LottieAnimationViewEx animationView = new LottieAnimationViewEx(context);
            view = animationView;
            // Lottie loads this animation file by its path inside the app's assets.
            animationView.setAnimation("lottie/cloud_talroro_loading/data.json");
            // Loop the loading animation indefinitely.
            animationView.setRepeatCount(-1);
        } else {
            TextProgressBar progressBar = new TextProgressBar(context);
            view = progressBar;
            // The bitmap is fetched by file name through ResourceUtil each time a progress bar is
            // built.
            progressBar.setLoadingBitmap(ResourceUtil.getBitmap("video_loading.png"));
        }
        return view;
    }
}
