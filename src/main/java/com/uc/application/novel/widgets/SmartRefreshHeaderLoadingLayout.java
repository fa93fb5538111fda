/*
 * Pull-to-refresh header that shows a looping Lottie animation centred in a 48dp-tall container.
 * The animation is made visible and started on PullDownToRefresh. It is cancelled when the refresh
 * finishes, and cancelled and hidden when the state returns to None. The animation JSON is read
 * from assets in onSkinUpdate, which also runs on every attach, so the view only has content once
 * it is attached.
 */
package com.uc.application.novel.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import b60.SkinAware;

import com.airbnb.lottie.LottieAnimationView;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.FileUtils;
import com.norveza.platform.skin.SkinHelper;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class SmartRefreshHeaderLoadingLayout extends SimpleComponent implements RefreshHeader, refresh.DecorateView, SkinAware {

    private LottieAnimationView animationView;

    private FrameLayout container;

    public SmartRefreshHeaderLoadingLayout(Context context) {
        super(context, null, -1);

        Context mContext = getContext();

        animationView = new LottieAnimationView(getContext());
        animationView.setRepeatMode(ValueAnimator.RESTART);
        // Loops forever, so playback ends only through the explicit cancelAnimation calls in
        // onFinish and the None state.
        animationView.setRepeatCount(ValueAnimator.INFINITE);

        // The animation is 41dp by 32dp, centred inside the taller container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dip2px(getContext(), 41), DensityUtils.dip2px(getContext(), 32));
        params.gravity = Gravity.CENTER;

        container = new FrameLayout(mContext);
        container.addView(animationView, params);

        container.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(mContext, 48)));

        addView(container);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // The superclass's return value is kept, so the header's release timing is unchanged; this
        // method only stops the animation.
        int ret = super.onFinish(refreshLayout, success);
        if (animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
        return ret;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            // GONE hides the animation, but the container keeps its 48dp height.
            case None:
                if (animationView.isAnimating()) {
                    animationView.cancelAnimation();
                }
                animationView.setVisibility(View.GONE);
                break;
            // States not listed here, such as refreshing, leave the animation as it was, so it
            // keeps looping until finish or None.
            case PullDownToRefresh:
                animationView.setVisibility(View.VISIBLE);
                animationView.playAnimation();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        onSkinUpdate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void onSkinUpdate() {
        // The same day asset is loaded whatever the skin. Its path is also passed as the cache
        // key, so repeated skin updates can reuse the parsed composition.
        String lottieJson = FileUtils.readAssetText(getContext(), "template/lottie/pull/pull_down_day.json");
        animationView.setAnimationFromJson(lottieJson, "template/lottie/pull/pull_down_day.json");
        // Lets the composition resolve image layers from this assets folder.
        animationView.setImageAssetsFolder("template/lottie/pull/images");
    }
}
