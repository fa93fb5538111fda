/*
 * Builds one bottom-bar tab: a 24dp icon above a single-line label, a Lottie animation stacked on
 * the icon slot, and a pill badge placed just right of center near the top. setupUI binds a
 * BottomBarItem, sets the title, resets the selection state and flags the animation for loading,
 * then applies the unselected look. setSelected switches label style and icon. On selection it
 * loads the item's Lottie composition from assets while flagged, then plays it at once if it is
 * ready, or marks the play as pending so the composition listener starts it when loading ends. Two
 * touch-downs close together are consumed and sent to SKBottomBar through a BottomBarItemClick
 * listener.
 */
package com.meltabex.homepage.view.bottom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.alrivik.ui.widget.RoundRectDrawable;

import bottombar.BottomBarItem;
import bottombar.LottieCompositionLogger;
import bottombar.LottieFailureLogger;

import dimen.DimenUtils;

import logging.Logger2;

public class SKBottomBarItemView extends FrameLayout {
    // Hotpatch hook: when the framework supports a method id, the call is dispatched to it instead.
    private static transient ISurgeon $surgeonFlag;
    /**
     * Null until setupUI runs; setSelected returns at once while it is null.
     */
    private BottomBarItem item;
    /**
     * Latest composition load started by setSelected; the shared compositionListener is attached
     * to it.
     */
    private LottieTask<LottieComposition> compositionTask;
    /**
     * -1 means unknown and forces setSelected to apply styling, 0 is unselected and 1 is selected;
     * a request that matches the current state changes nothing.
     */
    private int selectionState = -1;
    /**
     * Set only by compositionListener after the composition is installed, and cleared whenever
     * setSelected starts a new load, so showLottie never plays a stale or empty view.
     */
    private boolean lottieReady = false;
    /**
     * Records a selection that arrived before the composition was ready; deselecting clears it so
     * a late result does not start playback.
     */
    private boolean playPending = false;
    /**
     * Set by setupUI whenever a different item is bound; setSelected reads it to decide whether to
     * start an asset load.
     */
    private boolean animationLoadNeeded = false;
    /**
     * Time of the last touch-down that did not complete a double click; it is reset to 0 after
     * one, so a third quick tap starts a new pair.
     */
    private long lastClickTime = 0;
    private final ImageView iconView;
    private final TextView labelView;
    private final TextView badgeView;
    private final LottieAnimationViewEx lottieView;
    /**
     * Runs when a composition load succeeds: installs it on lottieView, marks it ready, and plays
     * it only if the tab was selected while loading.
     */
    private final LottieListener<LottieComposition> compositionListener = new LottieListener<LottieComposition>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public void onResult(LottieComposition composition) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this, composition});
            } else {
                SKBottomBarItemView.this.lottieView.setComposition(composition);
                SKBottomBarItemView.this.lottieReady = true;
                if (SKBottomBarItemView.this.playPending) {
                    SKBottomBarItemView.this.showLottie();
                }
            }
        }
    };
    private OnDoubleClickListener doubleClickListener;

    /**
     * Has no methods; onTouchEvent casts whatever is set to BottomBarItemClick, so only that type
     * may be passed to setDoubleClickListener.
     */
    interface OnDoubleClickListener {
    }

    public static void logUnnamedError(Throwable throwable) {
        Logger2.logError("", throwable);
    }

    /**
     * Logs under the "bottom_bar_lottie" tag, while logUnnamedError above uses an empty tag.
     */
    public static void logLottieError(Throwable throwable) {
        Logger2.logError("bottom_bar_lottie", throwable);
    }

    public SKBottomBarItemView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Root FrameLayout holds a centered vertical LinearLayout, with the icon slot above the label,
     * and the badge added last so it draws on top of both.
     */
    public SKBottomBarItemView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout frameLayout = new FrameLayout(context);
        ImageView imageView = new ImageView(context);
        this.iconView = imageView;
        int density = ResourceUtil.sDensity;
        // The icon slot is a FrameLayout, so the 24dp Lottie view added later overlaps this icon
        // exactly.
        frameLayout.addView(imageView, new LinearLayout.LayoutParams(DimenUtils.dpToPx(24.0f), DimenUtils.dpToPx(24.0f)));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(frameLayout, layoutParams);
        TextView textView = new TextView(context);
        this.labelView = textView;
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Leaves a 4dp gap between the icon slot and the label.
        layoutParams.topMargin = DimenUtils.dpToPx(4.0f);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        textView.setTextSize(12.0f);
        this.labelView.setGravity(Gravity.CENTER);
        this.labelView.setTextColor(-872415232);
        this.labelView.setTypeface(Typeface.DEFAULT_BOLD);
        this.labelView.setSingleLine();
        linearLayout.addView(this.labelView, layoutParams);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER;
        addView(linearLayout, layoutParams2);
        LottieAnimationViewEx lottieAnimationViewEx = new LottieAnimationViewEx(context);
        this.lottieView = lottieAnimationViewEx;
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(DimenUtils.dpToPx(24.0f), DimenUtils.dpToPx(24.0f));
        // Starts hidden so only the static icon shows until showLottie reveals the animation.
        this.lottieView.setVisibility(View.INVISIBLE);
        // Hiding the static icon when playback starts keeps the icon and the animation from both
        // showing at once.
        lottieAnimationViewEx.addAnimatorListener(new AnimatorListenerAdapter() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onAnimationStart(Animator animator) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, animator});
                    return;
                }
                SKBottomBarItemView.this.iconView.setVisibility(View.INVISIBLE);
            }
        });
        // Added after iconView in the same slot, so it draws above it.
        frameLayout.addView(lottieAnimationViewEx, layoutParams3);
        TextView textView2 = new TextView(context);
        this.badgeView = textView2;
        textView2.setTextSize(10.0f);
        this.badgeView.setGravity(Gravity.CENTER);
        this.badgeView.setTextColor(-1);
        this.badgeView.setTypeface(Typeface.DEFAULT_BOLD);
        this.badgeView.setSingleLine();
        int radius = DimenUtils.dpToPx(100.0f);
        this.badgeView.setBackgroundDrawable(new RoundRectDrawable(radius, radius, radius, DimenUtils.dpToPx(1.0f), -42675));
        // The badge height is fixed at 16dp, and its width wraps the text within the 18dp minimum
        // and 32dp maximum set below.
        FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(16.0f));
        layoutParams4.gravity = Gravity.TOP;
        layoutParams4.topMargin = DimenUtils.dpToPx(2.0f);
        this.badgeView.setPadding(DimenUtils.dpToPx(2.0f), 0, DimenUtils.dpToPx(2.0f), 0);
        this.badgeView.setMinWidth(DimenUtils.dpToPx(18.0f));
        this.badgeView.setMaxWidth(DimenUtils.dpToPx(32.0f));
        // Hidden until showBadge; GONE rather than INVISIBLE.
        this.badgeView.setVisibility(View.GONE);
        addView(this.badgeView, layoutParams4);
    }

    public void hideBadge() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        this.badgeView.setVisibility(View.GONE);
    }

    /**
     * Sets the text and shows the badge; the single-line setting and the 32dp maximum width bound
     * long text.
     */
    public void showBadge(String text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, text});
            return;
        }
        this.badgeView.setText(text);
        this.badgeView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.badgeView.getLayoutParams();
        int density = ResourceUtil.sDensity;
        // Puts the badge's left edge 2dp right of the horizontal center; for example, with w = 200
        // px and dpToPx(2) = 6 px the margin is 100 + 6 = 106 px.
        layoutParams.leftMargin = (int) ((w / 2.0f) + DimenUtils.dpToPx(2.0f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Only touch-downs are timed; other actions go straight to the default handling.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            long currentTimeMillis = System.currentTimeMillis();
            // A second tap within 300 ms counts as a double click.
            if (currentTimeMillis - this.lastClickTime < 300) {
                // Clearing the time stops a third quick tap from counting as another double click
                // with the second.
                this.lastClickTime = 0L;
                OnDoubleClickListener onDoubleClickListener = this.doubleClickListener;
                if (onDoubleClickListener != null) {
                    // The cast relies on the listener being a BottomBarItemClick, which carries
                    // the bar, position and item that the handler needs.
                    BottomBarItemClick bottomBarItemClick = (BottomBarItemClick) onDoubleClickListener;
                    SKBottomBar.handleDoubleClick(bottomBarItemClick.bar, bottomBarItemClick.position, bottomBarItemClick.item);
                }
                // The second touch-down is consumed without reaching super, so the default click
                // handling does not see it.
                return true;
            }
            // A first or slow tap records its time and falls through to the normal click handling.
            this.lastClickTime = currentTimeMillis;
        }
        return super.onTouchEvent(motionEvent);
    }

    public void setDoubleClickListener(OnDoubleClickListener onDoubleClickListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, onDoubleClickListener});
            return;
        }
        this.doubleClickListener = onDoubleClickListener;
    }

    @Override
    public void setSelected(boolean selected) {
        if (this.item == null) {
            return;
        }
        int state = this.selectionState;
        // Continues only when the state is unknown or differs; for example, state 1 with selected
        // true returns without doing anything.
        if (state == -1 || selected != (state == 1)) {
            ImageView imageView = this.iconView;
            TextView textView = this.labelView;
            LottieAnimationViewEx lottieAnimationViewEx = this.lottieView;
            if (selected) {
                this.selectionState = 1;
                textView.setTextColor(-15903745);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                // The selected static icon shows first and stays visible until the animation
                // starts and hides it.
                imageView.setImageDrawable(ResourceUtil.getDrawable(this.item.getSelectedIcon()));
                imageView.setVisibility(View.VISIBLE);
                // Items without a Lottie folder end with the static selected icon.
                if (this.item.getLottieFolder() == null) {
                    return;
                }
                // Cancels a running animation so the next play starts from the beginning.
                if (lottieAnimationViewEx.isAnimating()) {
                    lottieAnimationViewEx.cancelAnimation();
                }
                // For a folder "tab", images are read from "tab/images" and the composition from
                // "tab/data.json"; a repeat count of 0 plays the animation once.
                if (this.animationLoadNeeded) {
                    String lottieFolder = this.item.getLottieFolder();
                    lottieAnimationViewEx.setImageAssetsFolder(lottieFolder + "/images");
                    lottieAnimationViewEx.setFailureListener(new LottieFailureLogger());
                    lottieAnimationViewEx.setRepeatCount(0);
                    // Marks the view not ready until the new composition arrives through
                    // compositionListener.
                    this.lottieReady = false;
                    LottieTask<LottieComposition> task = LottieCompositionFactory.fromAsset(getContext(), lottieFolder + "/data.json");
                    this.compositionTask = task;
                    if (task != null) {
                        task.addListener(this.compositionListener);
                        this.compositionTask.addFailureListener(new LottieCompositionLogger());
                    }
                }
                // If the composition is already installed it plays now; otherwise the listener
                // plays it on arrival because playPending is set.
                if (this.lottieReady) {
                    showLottie();
                    return;
                } else {
                    this.playPending = true;
                    return;
                }
            }
            // Deselect path: clears the pending play, restores the regular label style, hides the
            // animation and shows the normal icon.
            this.playPending = false;
            this.selectionState = 0;
            textView.setTextColor(palette.ColorPalette.unselectedTextColor);
            textView.setTypeface(Typeface.DEFAULT);
            lottieAnimationViewEx.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(ResourceUtil.getDrawable(this.item.getNormalIcon()));
        }
    }

    /**
     * Rebinding the same item instance does nothing; a new item sets the title, flags the
     * animation load and sets the state to -1, so setSelected(false) applies the unselected look
     * even if the tab was already unselected.
     */
    public void setupUI(@NonNull BottomBarItem bottomBarItem) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, bottomBarItem});
            return;
        }
        if (this.item != bottomBarItem) {
            this.animationLoadNeeded = true;
            this.labelView.setText(bottomBarItem.getTitle());
            this.item = bottomBarItem;
            this.selectionState = -1;
            setSelected(false);
        }
    }

    /**
     * Called from setSelected and from compositionListener; it shows the animation over the icon
     * and requests playback only once a composition is ready.
     */
    private void showLottie() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        if (!this.lottieReady) {
            return;
        }
        this.lottieView.setVisibility(View.VISIBLE);
        this.iconView.setVisibility(View.INVISIBLE);
        this.lottieView.requestPlay();
    }
}
