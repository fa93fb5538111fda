/*
 * Shows a mask over its parent with a centred rounded box that holds a looping Lottie animation,
 * one line of text and a hidden row of cancel and retry actions. The isLoading flag guards
 * showLoading and hideLoading. Each of them sets the visibility, clickability and mask, starts or
 * stops the animation and fades the alpha. Every fade stores an end callback, its direction and an
 * action delay, and the static package hooks expose these to other classes. The animation loads
 * once from an asset, and Holder marks it loaded and posts it to the view. findOwner sends clicks
 * on the action row back to the overlay that contains it.
 */
package com.alrivik.feature.study.edit.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import cylerio.CameraLoadingCancelListener;
import cylerio.CameraLoadingErrorHandler;
import cylerio.CameraLoadingRetryListener;
import util.DimenUtil;

/**
 * Loading overlay of the camera pages: a mask over the parent with a centered box that holds a
 * looping animation and one line of text. It fades in when shown; if loading takes longer than
 * the delay, cancel and retry actions appear under the text.
 */
public class CameraLoadingView extends FrameLayout {
    /** Dark box on a dimmed mask. */
    public static final int TYPE_DARK = 1;
    /** Light box, used over page previews. */
    public static final int TYPE_LIGHT = 2;

    /**
     * A fade-in restores DEFAULT_ACTION_DELAY as the action delay, and a fade-out replaces it with
     * -1.
     */
    private static final long FADE_DURATION = 200L;
    private static final long DEFAULT_ACTION_DELAY = 10_000L;
    private static final String LOTTIE_PATH = "lottie/camera/data.json";

    /**
     * Final. It is set before initView runs, so the layout can pick its light or dark colours from
     * it.
     */
    private final int type;
    @Nullable
    private LottieAnimationViewEx lottieView;
    @Nullable
    private TextView loadingText;
    private boolean showText = true;
    @Nullable
    private LinearLayout actionLayout;
    /**
     * Bound to the main looper, so the delayed reveal of the actions runs on the UI thread
     * whichever thread schedules it.
     */
    private final Handler delayHandler = new Handler(Looper.getMainLooper());
    private final Runnable delayedTask = this::onActionDelayPassed;
    /**
     * Non-negative after a fade-in. After a fade-out it is -1, so getDelayHandler returns null and
     * getDelayMillis returns 0.
     */
    private long delayMillis = DEFAULT_ACTION_DELAY;
    /**
     * Rebuilt by each fade. Called with false while the overlay is not loading and not cancelled,
     * it finishes hiding through onHidden. Any other call does nothing.
     */
    @Nullable
    private ValueCallback<Boolean> endCallback;
    /**
     * The direction of the last fade: true for in, false for out.
     */
    private boolean endValue;
    /**
     * Changed only through setAnimationCancelled. While it is true, neither the delayed reveal nor
     * the end callback acts.
     */
    private boolean animationCancelled;

    /**
     * Null until the first load. After that it blocks a second load, even if the first one failed.
     */
    private LottieTask<LottieComposition> compositionTask;
    private final Holder compositionListener = new Holder(this);
    private final LottieListener<Throwable> errorListener = new CameraLoadingErrorHandler();
    /**
     * Set by Holder when the asset arrives. Until then playAnimation only starts the load.
     */
    private boolean compositionLoaded;

    /**
     * Flipped at the start of showLoading and hideLoading, before any fade, so a repeated call
     * during a fade returns at once.
     */
    private boolean isLoading;
    private boolean maskEnabled;
    private boolean dimmed;
    private boolean delayHide;
    private int maskColor = Color.parseColor("#66000000");
    @Nullable
    private ValueAnimator fadeAnimator;
    @Nullable
    private VisibilityCallback visibilityCallback;
    @Nullable
    private View.OnClickListener cancelListener;
    @Nullable
    private View.OnClickListener retryListener;

    public CameraLoadingView(@NonNull Context context) {
        this(context, TYPE_DARK);
    }

    public CameraLoadingView(@NonNull Context context, int type) {
        super(context);
        // type is assigned before initView because the layout reads it. Setting GONE afterwards
        // keeps a new overlay hidden until showLoading.
        this.type = type;
        initView(context);
        setVisibility(View.GONE);
    }

    /**
     * Builds the content: a rounded box with the animation, the text and the cancel and retry
     * actions. Subclasses with another layout override it; it runs from the constructor.
     */
    protected void initView(@NonNull Context context) {
        FrameLayout box = new FrameLayout(context);
        int radius = DimenUtil.dp(16);
        boolean light = type == TYPE_LIGHT;
        box.setBackgroundDrawable(ResourceUtil.roundRectDrawable(radius, radius, radius, radius,
                Color.parseColor(light ? "#f5f5f5" : "#cc222222")));
        LayoutParams boxParams = new LayoutParams(DimenUtil.dp(148), LayoutParams.WRAP_CONTENT);
        boxParams.gravity = Gravity.CENTER;
        addView(box, boxParams);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DimenUtil.dp(16);
        content.setPadding(padding, padding, padding, padding);
        box.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // It repeats without end, but it only plays once the composition has loaded.
        lottieView = new LottieAnimationViewEx(context);
        lottieView.setRepeatMode(ValueAnimator.RESTART);
        lottieView.setRepeatCount(ValueAnimator.INFINITE);
        LinearLayout.LayoutParams lottieParams = new LinearLayout.LayoutParams(DimenUtil.dp(60), DimenUtil.dp(60));
        lottieParams.bottomMargin = DimenUtil.dp(5);
        content.addView(lottieView, lottieParams);

        loadingText = new TextView(context);
        loadingText.setTextColor(light ? Color.parseColor("#222222") : Color.WHITE);
        loadingText.setTextSize(14);
        loadingText.setGravity(Gravity.CENTER);
        content.addView(loadingText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        actionLayout = new LinearLayout(context);
        actionLayout.setOrientation(LinearLayout.HORIZONTAL);
        actionLayout.setGravity(Gravity.CENTER);
        // The row is hidden until the delay passes. Even then, showActions keeps it hidden unless
        // a cancel or retry listener is set.
        actionLayout.setVisibility(View.GONE);
        // Each action gets its own cylerio listener rather than cancelListener or retryListener,
        // which may be set later. onCancelClick and onRetryClick can route a click from such a
        // view back to this overlay.
        actionLayout.addView(createAction(context, "×", new CameraLoadingCancelListener()));
        actionLayout.addView(createAction(context, "↻", new CameraLoadingRetryListener()));
        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        actionParams.topMargin = DimenUtil.dp(8);
        content.addView(actionLayout, actionParams);
    }

    private TextView createAction(Context context, String label, View.OnClickListener listener) {
        TextView action = new TextView(context);
        action.setText(label);
        action.setTextSize(18);
        action.setTextColor(type == TYPE_LIGHT ? Color.parseColor("#222222") : Color.WHITE);
        int padding = DimenUtil.dp(10);
        action.setPadding(padding, 0, padding, 0);
        action.setOnClickListener(listener);
        return action;
    }

    // ---- showing and hiding ----

    /** Shows the overlay, fading it in, and plays the animation. Does nothing while shown. */
    public void showLoading() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Visible and clickable before the fade starts, so the overlay takes touches meant for the
        // views under it even while it is still transparent.
        setVisibility(View.VISIBLE);
        setClickable(true);
        updateMask();
        // Clears actions left from an earlier show. The fade that follows sets the action delay
        // again.
        showActions(false);
        // If the composition has not loaded yet, this only starts the load, and Holder handles the
        // result when it arrives.
        playAnimation();
        fade(0f, 1f, true);
        if (visibilityCallback != null) {
            visibilityCallback.onShow();
        }
    }

    /** Hides the overlay, fading it out, and stops the animation. Does nothing while hidden. */
    public void hideLoading() {
        if (!isLoading) {
            return;
        }
        isLoading = false;
        setClickable(false);
        // Removes a pending reveal, so the actions cannot appear after hiding.
        delayHandler.removeCallbacks(delayedTask);
        // With delay-hide, the fade starts at the current alpha, so an overlay hidden at alpha 0.4
        // halfway through its fade-in does not jump to full first; onHidden then comes only
        // through the end callback. Without delay-hide, the running fade is cancelled, the alpha
        // is reset to 1 and the overlay goes at once.
        if (delayHide) {
            fade(getAlpha(), 0f, false);
        } else {
            cancelFade();
            onHidden();
        }
        if (visibilityCallback != null) {
            visibilityCallback.onDismiss();
        }
    }

    /**
     * The last step of hiding, shared by the immediate path and the end callback. It sets GONE,
     * cancels the animation and hides the actions.
     */
    private void onHidden() {
        setVisibility(View.GONE);
        if (lottieView != null) {
            lottieView.cancelAnimation();
        }
        showActions(false);
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * Each of the aliases down to dismissLoading calls showLoading or hideLoading, so each one
     * shares that method's guard.
     */
    public void show() {
        showLoading();
    }

    public void startLoading() {
        showLoading();
    }

    public void startAnimation() {
        showLoading();
    }

    public void startAnimating() {
        showLoading();
    }

    public void hide() {
        hideLoading();
    }

    public void stopLoading() {
        hideLoading();
    }

    public void dismiss() {
        hideLoading();
    }

    public void dismissLoading() {
        hideLoading();
    }

    /** Loads the animation ahead of the first show. */
    public void prepare() {
        // Because compositionTask stays set, calling prepare or setup more than once loads the
        // asset only once.
        loadComposition();
    }

    public void setup() {
        loadComposition();
    }

    private void loadComposition() {
        // Skipped when lottieView is null, as in subclasses that build their own layout without
        // it.
        if (compositionTask == null && lottieView != null) {
            compositionTask = LottieCompositionFactory.fromAsset(getContext(), LOTTIE_PATH);
            compositionTask.addListener(compositionListener);
            compositionTask.addFailureListener(errorListener);
        }
    }

    private void playAnimation() {
        loadComposition();
        if (compositionLoaded && lottieView != null) {
            lottieView.playAnimation();
        }
    }

    private void fade(float from, float to, boolean showing) {
        // Cancelling first leaves at most one fade animator running. cancelFade also sets the
        // alpha to 1, but the new animator starts from the value in from.
        cancelFade();
        endValue = showing;
        endCallback = shown -> {
            // The state is read again when the callback runs. If showLoading ran in between,
            // isLoading is true and the overlay stays.
            if (!shown && !isLoading && !animationCancelled) {
                onHidden();
            }
        };
        // The delayed task only reveals the actions, which is not wanted while hiding.
        delayMillis = showing ? DEFAULT_ACTION_DELAY : -1L;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.ALPHA, from, to);
        animator.setDuration(FADE_DURATION);
        animator.addListener(new CameraLoadingAnimatorListener(this));
        fadeAnimator = animator;
        animator.start();
    }

    private void cancelFade() {
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
        setAlpha(1f);
    }

    private void onActionDelayPassed() {
        // Checked again when the task runs, because hideLoading or a cancel may have come after
        // the task was posted.
        if (isLoading && !animationCancelled) {
            showActions(true);
        }
    }

    private void showActions(boolean show) {
        if (actionLayout != null) {
            // For example, with only a retry listener set, passing true shows the row. With
            // neither listener set, it stays GONE.
            actionLayout.setVisibility(show && (cancelListener != null || retryListener != null) ? View.VISIBLE : View.GONE);
        }
    }

    // ---- style ----

    public void setLoadingText(@Nullable CharSequence text) {
        if (loadingText != null) {
            loadingText.setText(text);
            updateLoadingTextVisibility();
        }
    }

    /** Whether the loading text may show at all; it shows by default. */
    public void setShowText(boolean showText) {
        this.showText = showText;
        if (loadingText != null) {
            updateLoadingTextVisibility();
        }
    }

    private void updateLoadingTextVisibility() {
        // Callers check loadingText for null before calling this.
        CharSequence text = loadingText.getText();
        // For example, setLoadingText("") or setShowText(false) each hides the line.
        loadingText.setVisibility(!showText || text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setTextColor(int color) {
        if (loadingText != null) {
            loadingText.setTextColor(color);
        }
    }

    /** Colour of the mask over the parent; it shows only while the mask is enabled or dimmed. */
    public void setMaskColor(int color) {
        maskColor = color;
        updateMask();
    }

    public void setMaskEnabled(boolean enabled) {
        maskEnabled = enabled;
        updateMask();
    }

    public void setDimmed(boolean dimmed) {
        this.dimmed = dimmed;
        updateMask();
    }

    private void updateMask() {
        // The colour from setMaskColor is kept while both flags are off, and it takes effect as
        // soon as either flag turns on.
        setBackgroundColor(maskEnabled || dimmed ? maskColor : Color.TRANSPARENT);
    }

    /** Lifts the box by the given pixels from the centre, to keep it clear of bottom bars. */
    public void setBottomPadding(int bottomPadding) {
        // The box is centred in the area left after padding. A bottom padding of 200 px therefore
        // moves its centre up by 100 px.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottomPadding);
    }

    /** With delay-hide on, hiding fades the overlay out instead of removing it at once. */
    public void setDelayHide(boolean delayHide) {
        this.delayHide = delayHide;
    }

    public void setVisbileCallback(@Nullable VisibilityCallback callback) {
        this.visibilityCallback = callback;
    }

    public void setOnCancelListener(@Nullable View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    public void setOnRetryListener(@Nullable View.OnClickListener listener) {
        this.retryListener = listener;
    }

    public int getType() {
        return type;
    }

    // ---- hooks for the listeners of this package and of cylerio ----

    static void setAnimationCancelled(CameraLoadingView view, boolean cancelled) {
        view.animationCancelled = cancelled;
    }

    @Nullable
    static Handler getDelayHandler(CameraLoadingView view) {
        // Returns null while the delay is negative, which is after a fade-out has begun.
        return view.delayMillis >= 0 ? view.delayHandler : null;
    }

    static Runnable getDelayedTask(CameraLoadingView view) {
        return view.delayedTask;
    }

    static long getDelayMillis(CameraLoadingView view) {
        // The -1 set for fade-outs is returned as 0.
        return Math.max(0L, view.delayMillis);
    }

    @Nullable
    static ValueCallback<Boolean> getEndCallback(CameraLoadingView view) {
        return view.endCallback;
    }

    static boolean getEndValue(CameraLoadingView view) {
        return view.endValue;
    }

    @Nullable
    static LottieAnimationViewEx getLottieView(CameraLoadingView view) {
        return view.lottieView;
    }

    public static void logException(Throwable e) {
        // Logs at error level under the tag "lottie".
        Log.e("lottie", " exception ~~~~~~ ", e);
    }

    /** Passes a click on the cancel action to the cancel listener of the view that holds it. */
    public static void onCancelClick(View clicked) {
        CameraLoadingView owner = findOwner(clicked);
        if (owner != null) {
            owner.performCancel();
        }
    }

    /** Tells the cancel listener, if any, that the user cancelled. */
    protected void performCancel() {
        if (cancelListener != null) {
            cancelListener.onClick(this);
        }
    }

    /** Passes a click on the retry action to the retry listener, and hides the actions again. */
    public static void onRetryClick(View clicked) {
        CameraLoadingView owner = findOwner(clicked);
        if (owner != null) {
            // The row is hidden before the retry listener runs.
            owner.showActions(false);
            if (owner.retryListener != null) {
                owner.retryListener.onClick(owner);
            }
        }
    }

    @Nullable
    private static CameraLoadingView findOwner(View view) {
        // Walks up from the clicked view. It returns null when no ancestor is an overlay, and both
        // click handlers then do nothing.
        ViewParent parent = view.getParent();
        while (parent != null && !(parent instanceof CameraLoadingView)) {
            parent = parent.getParent();
        }
        return (CameraLoadingView) parent;
    }

    /** Receives the loaded animation and hands it to the view on the UI thread. */
    public static class Holder implements LottieListener<LottieComposition> {
        public final CameraLoadingView owner;

        Holder(CameraLoadingView owner) {
            this.owner = owner;
        }

        @Override
        public void onResult(LottieComposition composition) {
            // Set before the null check, so any later showLoading plays the animation at once.
            owner.compositionLoaded = true;
            if (owner.lottieView == null) {
                return;
            }
            // While the overlay is shown, the composition goes through a CompositionRunnable.
            // While it is hidden, the composition is only set on the view, and the next
            // showLoading plays it. Both paths post on the view, so the work runs on the UI
            // thread.
            if (owner.isLoading) {
                owner.lottieView.post(new CompositionRunnable(this, composition));
            } else {
                owner.lottieView.post(() -> owner.lottieView.setComposition(composition));
            }
        }
    }

    /** Told when the overlay is shown and dismissed. */
    public interface VisibilityCallback {
        void onShow();

        void onDismiss();
    }
}
