/*
 * Black full-view overlay that stacks the page snapshot at half opacity, a 2 dp line sweeping from
 * top to bottom, and a progress label 48 dp above the bottom. Each updateData refreshes the
 * snapshot and the label when the state carries them, and starts the sweep if it is not running.
 * showError and detaching stop the sweep. scanAnimator is the only record of a running sweep, so
 * start and stop keep it in step with the animator.
 */
package com.alrivik.feature.study.edit;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.webloading.WebLoadingView;

/**
 * Loading view of the paper edit web page (style PAPER_EDIT): the page's snapshot, dimmed, with a
 * line scanning over it and the flow's progress text below. An error stops the scan.
 */
public class CyleRioWebLoadingView extends WebLoadingView {

    private final ImageView pageView;
    private final View scanLine;
    private final TextView progressText;
    @Nullable
    private ObjectAnimator scanAnimator;

    public CyleRioWebLoadingView(@NonNull Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        pageView = new ImageView(context);
        pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        pageView.setAlpha(0.5f);
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scanLine = new View(context);
        scanLine.setBackgroundColor(0xCC2E7DFF);
        int lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        addView(scanLine, new LayoutParams(LayoutParams.MATCH_PARENT, lineHeight, Gravity.TOP));
        progressText = new TextView(context);
        progressText.setTextColor(Color.WHITE);
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        textLp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        addView(progressText, textLp);
    }

    @Override
    public void updateData(@Nullable WebLoadingCallback callback) {
        if (callback instanceof WebLoadingState) {
            WebLoadingState state = (WebLoadingState) callback;
            Bitmap bitmap = state.getPageBitmap();
            // A missing or recycled snapshot keeps the one shown before; likewise, an empty text
            // below keeps the old label.
            if (bitmap != null && !bitmap.isRecycled()) {
                pageView.setImageBitmap(bitmap);
            }
            // buildWebLoadingParams keeps the flow's "progress_text" there.
            String text = state.getPageUrl();
            if (!TextUtils.isEmpty(text)) {
                progressText.setText(text);
            }
        }
        // Called on every update, even for callbacks that are not a WebLoadingState; startScan
        // ignores repeats.
        startScan();
    }

    @Override
    public void showError() {
        stopScan();
        // Hidden so that no frozen line stays over the page; a later updateData shows it and
        // starts a new sweep.
        scanLine.setVisibility(View.GONE);
    }

    private void startScan() {
        if (scanAnimator != null) {
            return;
        }
        scanLine.setVisibility(View.VISIBLE);
        // The sweep is built in a post so that the view and the line have been measured; the
        // distance is the view's height minus the line's.
        post(() -> {
            // A second startScan before the first post has run queues another post, since
            // scanAnimator is set only inside the post; this check keeps the second post from
            // starting another animator.
            if (scanAnimator != null) {
                return;
            }
            // Math.max keeps the end at 0 when the view is shorter than the line. The sweep
            // restarts from the top every 1.5 s until it is cancelled.
            ObjectAnimator animator = ObjectAnimator.ofFloat(scanLine, View.TRANSLATION_Y, 0f, Math.max(0, getHeight() - scanLine.getHeight()));
            animator.setDuration(1500L);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.start();
            scanAnimator = animator;
        });
    }

    private void stopScan() {
        if (scanAnimator != null) {
            scanAnimator.cancel();
            scanAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The sweep repeats without end, so it is cancelled when the view leaves the window.
        stopScan();
        super.onDetachedFromWindow();
    }
}
