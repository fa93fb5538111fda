/*
 * Animates a snapshot of a widget rising and fading on an overlay layer, then restores the widget
 * and notifies listeners. start draws the widget into a bitmap, places an ImageView copy on the
 * layer at the widget's window position converted to layer coordinates, hides the original and
 * runs a 300 ms move-and-fade set that reports back to this object. onAnimationEnd serves both the
 * finished animation and the early exit, removing the copy, showing the widget again and calling
 * each queued listener once. Without a layer set through setAnimLayer, start ends at once.
 */
package com.alrivik.feature.navigation.animlayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alrivik.feature.navigation.view.AbstractWidget;
import com.alrivik.feature.navigation.view.LauncherGridView;

import app.animation.AnimationTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Flies a copy of a widget moved out of a folder up out of the folder's grid, on the navigation
 * animation layer. Without a layer or a laid-out widget it ends at once.
 */
public class MoveToTopAnimator extends AnimatorListenerAdapter implements AnimationTask, NavAnimLayerChild {
    private static final long DURATION = 300L;

    public AbstractWidget sourceView;
    public LauncherGridView gridView;
    private NavigationAnimLayer animLayer;
    private Context context;
    /**
     * Listeners are one-shot: onAnimationEnd clears them after each run.
     */
    private final List<AnimatorListenerAdapter> listeners = new ArrayList<>();
    private AnimatorSet running;
    private ImageView flyingView;

    MoveToTopAnimator() {
    }

    @Override
    public void setAnimLayer(NavigationAnimLayer animLayer) {
        this.animLayer = animLayer;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public boolean isRunning() {
        return running != null && running.isRunning();
    }

    @Override
    public boolean canStart() {
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured widget cannot
        // start.
        return !isRunning() && sourceView != null && sourceView.getWidth() > 0 && sourceView.getHeight() > 0;
    }

    @Override
    public void addListener(AnimatorListenerAdapter listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /** Adds listener for this run, then starts. */
    public void start(AnimatorListenerAdapter listener) {
        addListener(listener);
        start(false);
    }

    @Override
    public void start(boolean batchMode) {
        if (!canStart() || animLayer == null) {
            // The early exit calls listeners with a null animation, so they must accept null.
            onAnimationEnd(null);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(sourceView.getWidth(), sourceView.getHeight(), Bitmap.Config.ARGB_8888);
        sourceView.draw(new Canvas(bitmap));
        flyingView = new ImageView(context != null ? context : sourceView.getContext());
        flyingView.setImageBitmap(bitmap);
        int[] layerLoc = new int[2];
        int[] sourceLoc = new int[2];
        animLayer.getLocationInWindow(layerLoc);
        sourceView.getLocationInWindow(sourceLoc);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(sourceView.getWidth(), sourceView.getHeight());
        animLayer.addView(flyingView, lp);
        // Window coordinates become layer coordinates, e.g. a widget at (120, 400) on a layer at
        // (0, 80) starts at (120, 320).
        float startX = sourceLoc[0] - layerLoc[0];
        float startY = sourceLoc[1] - layerLoc[1];
        flyingView.setX(startX);
        flyingView.setY(startY);
        // The copy rises above the grid's top edge while it fades.
        float endY = startY - (gridView != null ? gridView.getHeight() : sourceView.getHeight() * 3);
        // The copy stands in for the hidden original until onAnimationEnd shows it again.
        sourceView.setVisibility(View.INVISIBLE);
        AnimatorSet set = new AnimatorSet();
        // For example, startY 320 with a 600 px grid ends at -280, and with no grid a 100 px
        // widget ends at 20.
        set.playTogether(ObjectAnimator.ofFloat(flyingView, View.Y, startY, endY),
                ObjectAnimator.ofFloat(flyingView, View.ALPHA, 1f, 0f));
        set.setDuration(DURATION);
        set.addListener(this);
        running = set;
        set.start();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        running = null;
        // Only a copy still attached to this layer is removed.
        if (flyingView != null && flyingView.getParent() == animLayer && animLayer != null) {
            animLayer.removeView(flyingView);
        }
        flyingView = null;
        if (sourceView != null) {
            sourceView.setVisibility(View.VISIBLE);
        }
        // The list is copied before clearing so a listener that registers again joins the next run
        // instead of changing the list during the loop.
        List<AnimatorListenerAdapter> toCall = new ArrayList<>(listeners);
        listeners.clear();
        for (AnimatorListenerAdapter listener : toCall) {
            listener.onAnimationEnd(animation);
        }
    }
}
