/*
 * Full-size overlay that shows a centered rounded box holding a looping Lottie animation above a
 * line of text. The box size, background and animation asset follow the loading type. show() makes
 * the overlay visible and clickable, starts loading the asset once, and plays at once if the asset
 * has already loaded. hide() makes the overlay invisible and cancels the animation. The
 * composition listener records that loading finished and posts a runnable carrying the composition
 * to the animation view.
 */
package com.alrivik.feature.study.edit.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.LottieTask;
import com.airbnb.lottie.model.KeyPath;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import cylerio.WindowLoadingErrorHandler;
import util.DimenUtil;

public class WindowLoadingView extends FrameLayout {

    public enum LoadingViewType {
        CIRCLE,
        ROUNDED_RECT
    }

    private LottieTask<LottieComposition> compositionTask;
    /**
     * One listener per view; show() attaches it to the composition task.
     */
    private final LottieListener<LottieComposition> compositionListener = new LoadingViewHost();

    /** The composition listener of one loading view; LoadingCompositionRunnable reads loadingView. */
    public class LoadingViewHost implements LottieListener<LottieComposition> {
        public final WindowLoadingView loadingView = WindowLoadingView.this;

        @Override
        public void onResult(LottieComposition composition) {
            // Set when loading completes so that any later show() plays directly through
            // requestPlay().
            compositionLoaded = true;
            // Posting hands the composition to the animation view's message queue rather than
            // acting inside this callback.
            lottieView.post(new LoadingCompositionRunnable(this, composition));
        }
    }

    static LottieAnimationViewEx getLottieView(WindowLoadingView view) {
        return view.lottieView;
    }

    private final LottieListener<Throwable> errorListener = new WindowLoadingErrorHandler();
    private boolean compositionLoaded;

    private FrameLayout maskLayout;
    private LottieAnimationViewEx lottieView;
    private TextView loadingText;
    private LoadingViewType type = LoadingViewType.CIRCLE;
    /**
     * Guards show() and hide(), so repeated calls to either do nothing until the other is called.
     */
    private boolean shown;
    
    public WindowLoadingView(@NonNull Context context) {
        this(context, LoadingViewType.CIRCLE);
    }

    public WindowLoadingView(@NonNull Context context, LoadingViewType type) {
        super(context);
        maskLayout = new FrameLayout(context);
        this.type = type;
        LayoutParams maskLayoutParams; 
        // ROUNDED_RECT uses a 187 by 120 dp box; every other type uses a 148 by 148 dp box with a
        // different background color, and both use 20dp corners.
        if (type == LoadingViewType.ROUNDED_RECT) {
            maskLayoutParams = new LayoutParams(DimenUtil.dp(187.0f), DimenUtil.dp(120.0f));
            int radius = DimenUtil.dp(20);
            maskLayout.setBackgroundDrawable(ResourceUtil.roundRectDrawable(radius, radius, radius, radius, Color.parseColor("#f5f5f5")));
        } else {
            maskLayoutParams = new LayoutParams(DimenUtil.dp(148.0f), DimenUtil.dp(148.0f));
            int radius = DimenUtil.dp(20);
            maskLayout.setBackgroundDrawable(ResourceUtil.roundRectDrawable(radius, radius, radius, radius, Color.parseColor("#222222")));
        }
        maskLayoutParams.gravity = Gravity.CENTER;
        addView(maskLayout, maskLayoutParams);
        
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        lottieView = new LottieAnimationViewEx(context);
        lottieView.setRepeatMode(ValueAnimator.RESTART);
        lottieView.setRepeatCount(ValueAnimator.INFINITE);
        // Spans the box's width and centers the icon-and-text column vertically inside it.
        LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        maskLayout.addView(contentLayout, contentLayoutParams);

        int iconWidth = DimenUtil.dp(60);
        int iconHeight = DimenUtil.dp(60);
        LinearLayout.LayoutParams lottieLayoutParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
        lottieLayoutParams.bottomMargin = DimenUtil.dp(5);
        lottieLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(lottieView, lottieLayoutParams);
        
        loadingText = new TextView(context);
        loadingText.setTextColor(Color.WHITE);
        loadingText.setTextSize(14);
        loadingText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout.addView(loadingText, textLayoutParams);

        // The view starts GONE; hide() later uses INVISIBLE, which keeps the overlay's space in
        // layout.
        setVisibility(View.GONE);
    }
    
    /**
     * Read only when show() first creates the composition task, so setLoadingType after that has
     * no effect on the asset, and the box built in the constructor never follows it.
     */
    private String getLottiePath() {
        switch (type) {
            case ROUNDED_RECT:
                return "lottie/crop/data.json";
            default:
                return "lottie/camera/data.json";
        }
    }

    private static void logError(Throwable e) {
        Log.e("lottie", " exception ~~~~~~ ", e);
    }

    public void hide() {
        if (!shown) return;
        shown = false;
        setClickable(false);
        // Turning off clicks lets touches pass to views beneath once the overlay is hidden.
        setVisibility(View.INVISIBLE);
        lottieView.cancelAnimation();
    }

    public void setContentColor(int textColor) {
        if (loadingText != null) {
            loadingText.setTextColor(textColor);
        }
        if (lottieView != null) {
            // KeyPath "**" matches every layer, so the filter recolors the whole animation in the
            // given color.
            lottieView.addValueCallback(
                new KeyPath("**"),
                LottieProperty.COLOR_FILTER,
                frame -> new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_ATOP));
        }
    }

    public void setContentTextColor(int textColor) {
        if (loadingText != null) {
            loadingText.setTextColor(textColor);
        }
    }

    public void setLoadingText(String text) {
        loadingText.setText(text);
    }

    public void setLoadingTextSize(int size) {
        loadingText.setTextSize(size);
    }

    public void setLoadingType(LoadingViewType type) {
        this.type = type;
    }

    /**
     * Colors this outer overlay behind the box, while clearMaskColor only clears the inner box's
     * background.
     */
    public void setMaskColor(int color) {
        setBackgroundColor(color);
    }

    public void clearMaskColor() {
        if (maskLayout != null) {
            maskLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public void show() {
        if (shown) return;
        shown = true;
        setVisibility(View.VISIBLE);
        // A clickable overlay consumes touches, blocking the views underneath while loading shows.
        setClickable(true);
        // The task is created once per view; later shows reuse it and do not attach the listeners
        // again.
        if (compositionTask == null) {
            compositionTask = LottieCompositionFactory.fromAsset(getContext(), getLottiePath());
            compositionTask.addListener(compositionListener);
            compositionTask.addFailureListener(errorListener);
        }
        // Until the first load finishes, nothing is played here.
        if (compositionLoaded) {
            lottieView.requestPlay();
        }
    }

    /**
     * Public entry to the private logger, which logs under the lottie tag with the throwable's
     * stack trace.
     */
    public static void logException(Throwable e) {
        logError(e);
    }
}
