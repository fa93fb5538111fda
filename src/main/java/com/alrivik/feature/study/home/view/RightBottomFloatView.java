/*
 * Builds and drives a floating preview card in the bottom-right corner with two faces: an expanded
 * 80dp image with a close button, and a narrow shrunk tab with a tip label. setPreviewData starts
 * a Glide load for new data and keeps the root hidden meanwhile. When the image arrives,
 * refreshState shows the card only if the float is enabled, reports onShow once per data item and
 * schedules an automatic shrink after 3000 ms. Tapping the shrunk tab expands it and restarts the
 * timer, while taps on the image or close button go to the listener as open or close actions.
 */
package com.alrivik.feature.study.home.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.rightbottomentry.PreviewRBCmsData;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;
import glide.GlideRequestManager;
import logging.PreviewLogger;
import util.DimenUtil;

public class RightBottomFloatView {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Set once refreshState has reported onShow for the current data; cleared whenever different
     * data arrives, so each new item is reported once.
     */
    private boolean dataReported = false;
    private FloatViewListener listener;
    private FrameLayout rootLayout;
    private FrameLayout expandedLayout;
    private FrameLayout shrunkLayout;
    private final ImageView imageView;
    @Nullable
    private PreviewRBCmsData previewData;
    private boolean loading = false;
    /**
     * Incremented for every new image load; each Glide callback compares against the value it
     * captured, so a slow load for earlier data cannot overwrite the card for newer data.
     */
    private int loadGeneration = 0;
    /**
     * True only after the image for the current data has been applied; until then setFloatEnabled
     * stores its flag without changing visibility.
     */
    private boolean imageReady = false;
    private boolean enabled = true;
    /**
     * The card starts expanded, matching the initial visibility of the two child layouts.
     */
    private State state = State.EXPAND;
    private enum State {
        EXPAND,
        SHRINK
    }

    private final Runnable shrinkRunnable = new Runnable() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public void run() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this});
                return;
            }
            // Already shrunk means nothing to do; INVISIBLE rather than GONE keeps the expanded
            // layout's space, so the root does not resize when it collapses.
            if (state == State.SHRINK) return;
            state = State.SHRINK;
            expandedLayout.setVisibility(View.INVISIBLE);
            shrunkLayout.setVisibility(View.VISIBLE);
        }
    };

    public RightBottomFloatView(@NonNull Context context) {
        rootLayout = new FrameLayout(context);
        ImageView closeIcon = new ImageView(context);

        // 展开布局
        expandedLayout = new FrameLayout(context);
        // 折叠布局
        shrunkLayout = new FrameLayout(context);

        // 展开布局大图
        imageView = new ImageView(context);
        // The 80dp size matches the SimpleTarget size requested in setPreviewData, and the 24dp
        // top margin leaves most of the 28dp close-button area above the image.
        FrameLayout.LayoutParams imageLp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(80f), DimenUtil.dpToPx(80f));
        imageLp.topMargin = DimenUtil.dpToPx(24f);
        expandedLayout.addView(imageView, imageLp);

        // 展开布局关闭按钮
        FrameLayout closeIconLayout = new FrameLayout(context);
        FrameLayout.LayoutParams parentIconLp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(28f), DimenUtil.dpToPx(28f));
        parentIconLp.gravity = Gravity.RIGHT;
        expandedLayout.addView(closeIconLayout, parentIconLp);
        FrameLayout.LayoutParams closeLp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(16f), DimenUtil.dpToPx(16f));
        closeLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        closeIconLayout.addView(closeIcon, closeLp);
        closeIcon.setImageResource(R.drawable.preview_float_view_close);

        // 展开布局点击事件
        closeIconLayout.setOnClickListener(v -> {
            // Taps with no data are ignored; the listener must be a PreviewActionDispatcher set
            // through setListener, since it is cast to that type here.
            if (previewData != null) {
                ((PreviewActionDispatcher) listener).onClose(previewData);
            }
        });
        imageView.setOnClickListener(v -> {
            // Same rules as the close tap, but the data goes to onOpen.
            if (previewData != null) {
                ((PreviewActionDispatcher) listener).onOpen(previewData);
            }
        });

        // 折叠布局
        shrunkLayout.setBackgroundDrawable(ResourceUtil.getRoundCornerDrawable(DimenUtil.dpToPx(8f),
                0, 0, DimenUtil.dpToPx(8f), 0x44000000));
        // One em wide and exactly two lines tall, so the tip text stacks roughly one character per
        // line inside the 24dp tab.
        TextView tipView = new TextView(context);
        tipView.setLines(2);
        tipView.setTextColor(0xffffffff);
        tipView.setTextSize(12f);
        tipView.setTypeface(Typeface.DEFAULT_BOLD);
        tipView.setText(ResourceUtil.getString(R.string.RightBottomFloatView_3c985202));
        tipView.setEms(1);
        tipView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams tipLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        tipLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        tipLp.topMargin = DimenUtil.dpToPx(8f);
        tipLp.bottomMargin = DimenUtil.dpToPx(24f);
        shrunkLayout.addView(tipView, tipLp);

        ImageView tipsImage = new ImageView(context);
        tipsImage.setImageResource(R.drawable.preview_float_shrink_tips);
        FrameLayout.LayoutParams tipsLp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(14f), DimenUtil.dpToPx(14f));
        tipsLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        tipsLp.bottomMargin = DimenUtil.dpToPx(8f);
        shrunkLayout.addView(tipsImage, tipsLp);
        // Hidden at start because the initial state is EXPAND.
        shrunkLayout.setVisibility(View.INVISIBLE);
        shrunkLayout.setOnClickListener(this::onShrinkClicked);
        // The 24dp tab sits vertically centred at the right edge; expandedLayout is added after it
        // and so draws on top of it.
        FrameLayout.LayoutParams rightLp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24f), FrameLayout.LayoutParams.WRAP_CONTENT);
        rightLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        rootLayout.addView(shrunkLayout, rightLp);

        FrameLayout.LayoutParams expandLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        expandLp.rightMargin = DimenUtil.dpToPx(10f);
        rootLayout.addView(expandedLayout, expandLp);
    }

    public View getRootView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (View) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return rootLayout;
    }

    public void setListener(FloatViewListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, listener});
            return;
        }
        this.listener = listener;
    }

    public void setFloatEnabled(boolean enabled) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, enabled});
            return;
        }
        // Repeating the current value is a no-op; before the image is ready only the flag is
        // stored, and the refreshState call from the load callback applies it later.
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (!imageReady) return;
        refreshState();
    }

    public void setPreviewData(PreviewRBCmsData data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, data});
            return;
        }
        // The same object reference needs no work.
        if (previewData == data) return;
        PreviewLogger.log(data);
        // A different object with the same data id only replaces the reference, keeping the loaded
        // image, the reported flag and the current expand or shrink state.
        if (previewData != null &&
                (previewData == data || (data != null && TextUtils.equals(previewData.getDataId(), data.getDataId())))) {
            PreviewLogger.log(data);
            previewData = data;
            return;
        }
        previewData = data;
        // New or null data resets reporting and readiness, so the card stays hidden until the new
        // image loads.
        dataReported = false;
        imageReady = false;
        if (data != null) {
            // Each new item starts expanded, and expand also cancels any shrink still pending from
            // the previous item.
            expand();
            loading = true;
            // Worked case: data A starts generation 1, then data B starts generation 2; if A's
            // image arrives afterwards, its captured 1 differs from 2 and the result is dropped.
            final int generation = ++loadGeneration;
            PreviewLogger.log(data);
            // Kept hidden until refreshState makes it visible once the image has arrived.
            rootLayout.setVisibility(View.INVISIBLE);
            ((GlideRequestManager) Glide.with(AppContextHolder.getContext()))
                    .loadPath(data.getImagePath())
                    .into(new SimpleTarget<Drawable>(DimenUtil.dpToPx(80f), DimenUtil.dpToPx(80f)) {
                        private static transient ISurgeon $surgeonFlag;

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            ISurgeon surgeon = $surgeonFlag;
                            if (InstrumentAPI.support(surgeon, "1")) {
                                surgeon.surgeon$dispatch("1", new Object[]{this, resource, transition});
                                return;
                            }
                            PreviewLogger.log(data);
                            // A result for an earlier setPreviewData call is discarded.
                            if (generation != loadGeneration) return;
                            // Loading was cleared by onStop or onDestroy, or the data became null,
                            // so the image is not applied.
                            if (!loading || previewData == null) {
                                loading = false;
                                return;
                            }
                            imageView.setImageDrawable(resource);
                            imageReady = true;
                            refreshState();
                            loading = false;
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            ISurgeon surgeon = $surgeonFlag;
                            if (InstrumentAPI.support(surgeon, "2")) {
                                surgeon.surgeon$dispatch("2", new Object[]{this, errorDrawable});
                                return;
                            }
                            super.onLoadFailed(errorDrawable);
                            // A failed load leaves imageReady false, so the card stays hidden;
                            // only the current generation clears loading.
                            if (generation == loadGeneration) loading = false;
                        }

                        @Override
                        public void onDestroy() {
                            ISurgeon surgeon = $surgeonFlag;
                            if (InstrumentAPI.support(surgeon, "4")) {
                                surgeon.surgeon$dispatch("4", new Object[]{this});
                                return;
                            }
                            super.onDestroy();
                            // Clearing loading here makes a later onResourceReady for this load
                            // skip the image.
                            loading = false;
                        }

                        @Override
                        public void onStop() {
                            ISurgeon surgeon = $surgeonFlag;
                            if (InstrumentAPI.support(surgeon, "3")) {
                                surgeon.surgeon$dispatch("3", new Object[]{this});
                                return;
                            }
                            super.onStop();
                            loading = false;
                        }
                    });
        } else {
            // Clearing the data also disables the float, so only a later setFloatEnabled(true)
            // turns it back on.
            enabled = false;
            loading = false;
            rootLayout.setVisibility(View.INVISIBLE);
        }
    }

    private boolean expand() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (Boolean) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        // Returns true only on an actual switch from SHRINK to EXPAND, which onShrinkClicked uses
        // to decide whether to restart the timer.
        if (state == State.EXPAND) return false;
        state = State.EXPAND;
        // Removing the pending shrink stops an earlier timer from collapsing the card right after
        // it re-expands.
        ThreadManager.removeRunnable(shrinkRunnable);
        expandedLayout.setVisibility(View.VISIBLE);
        shrunkLayout.setVisibility(View.INVISIBLE);
        return true;
    }

    private void onShrinkClicked(View view) {
        // Tapping the tab re-expands the card and schedules another shrink 3000 ms later.
        if (expand()) {
            postShrink();
        }
    }

    private void postShrink() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, 3000L});
        } else {
            // Posts shrinkRunnable with a 3000 ms delay through ThreadManager; when the hook is
            // supported, it receives the same delay instead.
            ThreadManager.postDelayed(2, shrinkRunnable, 3000L);
        }
    }

    private void refreshState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this});
            return;
        }
        final PreviewRBCmsData data = previewData;
        View view = rootLayout;
        // The card is shown only when data is present, the image is applied and the float is
        // enabled; if it is enabled but the image is missing, visibility is left as is.
        if (data != null && imageReady && enabled) {
            PreviewLogger.log(data);
            view.setVisibility(View.VISIBLE);
            // onShow and the first auto-shrink happen once per data item, so toggling enabled off
            // and on later only changes visibility.
            if (!dataReported) {
                PreviewLogger.log(previewData);
                dataReported = true;
                ((PreviewActionDispatcher) listener).onShow(previewData);
                postShrink();
            }
        } else if (!enabled){
            PreviewLogger.log(data);
            view.setVisibility(View.INVISIBLE);
        }
    }
}
