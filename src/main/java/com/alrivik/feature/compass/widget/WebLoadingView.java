/*
 * Loading overlay for web pages, made of a looping Lottie animation, a fixed loading label and,
 * when requested, a back button that appears only after a configurable delay. startLoading loads
 * the day or night animation asset once, plays it when the composition is available and schedules
 * the back button. stopLoading cancels that schedule, stops the animation and hides the label and
 * button. Detaching from the window calls stopLoading, so a pending reveal is dropped. updateTheme
 * recolors the label and button for day or night mode and runs once at construction.
 */
package com.alrivik.feature.compass.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.uc.compass.export.view.BaseWebLoadingView;
import com.uc.sdk.cms.CMSService;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import dimen.DimenUtil;

public class WebLoadingView extends BaseWebLoadingView {

    private final LottieAnimationViewEx lottieView;

    /**
     * Composition load failures are only logged through logError. In that case the animation never
     * plays and compositionLoaded stays false.
     */
    private final LottieListener<Throwable> errorListener = new LottieErrorListener();
    /**
     * Created on the first startLoading and kept afterwards, so the asset is requested once even
     * if startLoading runs repeatedly. The day or night choice made at that moment is not
     * revisited.
     */
    private LottieTask<LottieComposition> compositionTask;
    /**
     * Guards requestPlay and cancelAnimation so they only run after a composition has been set.
     */
    private boolean compositionLoaded = false;

    private final LottieListener<LottieComposition> compositionListener = new LottieListener<LottieComposition>() {
        @Override
        public void onResult(LottieComposition composition) {
            // Calls requestPlay() right after setting the composition, because startLoading only calls it
            // once compositionLoaded is true.
            lottieView.setComposition(composition);
            compositionLoaded = true;
            lottieView.requestPlay();
        }
    };

    /**
     * Null when the view was built with showBack false, and every use checks for null.
     */
    private TextView backButton;
    private TextView loadingText;
    /**
     * Reveals the back button once the delay scheduled by startLoading has passed. The null check
     * makes it do nothing when there is no button.
     */
    private Runnable showBackButtonTask = new Runnable() {
        @Override
        public void run() {
            if (backButton != null) {
                backButton.setVisibility(VISIBLE);
            }
        }
    };

    /**
     * Also called by LottieErrorListener, which forwards Lottie failures here.
     */
    public static void logError(Throwable throwable) {
        Log.e(
                "lottie",
                " exception ~~~~~~ ",
                throwable);
    }

    // constructors
    public WebLoadingView(@NonNull Context context, boolean showBack) {
        super(context);
        LinearLayout contentView = new LinearLayout(getContext());
        contentView.setOrientation(LinearLayout.VERTICAL);
        {
            lottieView = new LottieAnimationViewEx(context);
            lottieView.setRepeatMode(ValueAnimator.RESTART);
            lottieView.setRepeatCount(ValueAnimator.INFINITE);
            // The animation box is 48 by 34 dp and sits centered horizontally above the label.
            int lottieWidth = DimenUtil.dpToPx(48);
            int lottieHeight = DimenUtil.dpToPx(34);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lottieWidth, lottieHeight);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            contentView.addView(lottieView, params);

            loadingText = new TextView(getContext());
            loadingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            loadingText.setText("努力加载中");
            loadingText.setGravity(Gravity.CENTER);
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.topMargin = DimenUtil.dpToPx(12);
            contentView.addView(loadingText, params);
            loadingText.setVisibility(View.VISIBLE);

            if (showBack) {
                backButton = new TextView(getContext());
                backButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                backButton.setText("返回");
                backButton.setGravity(Gravity.CENTER);
                int buttonWidth = DimenUtil.dpToPx(112);
                int buttonHeight = DimenUtil.dpToPx(42);
                params = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.topMargin = DimenUtil.dpToPx(24);
                contentView.addView(backButton, params);
                // INVISIBLE rather than GONE keeps the button's space reserved, so the label and
                // animation do not shift when the button appears.
                backButton.setVisibility(View.INVISIBLE);
                // The default click goes back, and setBackClickListener can replace it.
                backButton.setOnClickListener(v -> performBack(0));
            }
        }
        // The column spans the full width and is vertically centered in this frame.
        addView(contentView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL
        ));
        // Colors are applied only here at construction, so a later theme change needs another
        // updateTheme call.
        updateTheme();
    }

    public void updateTheme() {
        final boolean isDayMode = ResourceUtil.isDayMode();
        int textColor = isDayMode ? 0xff999999 : 0xff666666;
        loadingText.setTextColor(textColor);

        if (backButton != null) {
            int buttonTextColor = isDayMode ? 0xff222222 : 0xffffffff;
            backButton.setTextColor(buttonTextColor);
            // A new drawable with 12dp rounded corners is built on each call, so the button fill
            // matches the current mode.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(ResourceUtil.dpToPx(12));
            gradientDrawable.setColor(isDayMode ? 0xfff8f8f8 : 0xff1a1a1a);
            backButton.setBackground(gradientDrawable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopLoading();
    }

    @Override
    public void startLoading() {
        if (compositionTask == null) {
            String lottiePath;
            if (ResourceUtil.isDayMode()) {
                lottiePath = "lottie/compass_loading/day/data.json";
            } else {
                lottiePath = "lottie/compass_loading/night/data.json";
            }
            compositionTask = LottieCompositionFactory.fromAsset(
                    getContext(),
                    lottiePath
            );
            compositionTask.addListener(compositionListener);
            compositionTask.addFailureListener(errorListener);
        }
        // On the first call the composition is usually still loading, so playback then starts from
        // compositionListener. Later calls replay the animation directly.
        if (compositionLoaded) {
            lottieView.requestPlay();
        }
        loadingText.setVisibility(View.VISIBLE);
        // Removing the callback before posting keeps a single pending reveal, so a repeated
        // startLoading restarts the countdown instead of stacking reveals.
        removeCallbacks(showBackButtonTask);
        // The delay is in milliseconds and defaults to 5000, and the CMS value overrides it. A
        // non-numeric value makes parseLong throw, which the catch swallows, so the 5000 default
        // stays.
        long delay = 5000;
        try {
            String value = CMSService.getInstance().getParamConfig("cms_cw_webview_loading_back_btn_show_time", "5000");
            delay = Long.parseLong(value);
        } catch (Exception e) {

        }
        postDelayed(showBackButtonTask, delay);
    }

    @Override
    public void stopLoading() {
        // Cancels a pending reveal so the back button does not appear after loading has stopped.
        removeCallbacks(showBackButtonTask);
        if (compositionLoaded) {
            lottieView.cancelAnimation();
        }
        // Hidden here; startLoading makes the text visible again.
        loadingText.setVisibility(View.INVISIBLE);
        if (backButton != null) {
            backButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Replaces the default back behavior, and does nothing when the view was built without a back
     * button.
     */
    public void setBackClickListener(View.OnClickListener listener) {
        if (backButton != null) {
            backButton.setOnClickListener(listener);
        }
    }

    /**
     * Leaves the page this view covers, as the back key would. from tells who asked (0: the back
     * button).
     */
    private void performBack(int from) {
        // Only an Activity context can go back. With any other context the click does nothing, and
        // from is not read.
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
    }
}
