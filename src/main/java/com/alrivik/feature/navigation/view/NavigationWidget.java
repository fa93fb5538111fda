/*
 * A navigation grid cell that adds a lottie layer over its icon, plus one event log shared by all
 * cells. getLottieView builds the layer on first call, transparent and sized like the icon;
 * hideIconForLottie and showIcon toggle the icon beneath it, and resetLottie stops and hides the
 * layer again. resetNavigationWidget and recycle both bring the cell back to a visible icon with a
 * hidden layer; recycle does this before the superclass recycle. recordEvent is static and locks
 * the shared deque, so any thread may call it.
 */
package com.alrivik.feature.navigation.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;

import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * A site of the navigation grid (type 0): icon and title, and a lottie layer over the icon that
 * plays in place of it when the site's bubble asks for it.
 */
public class NavigationWidget extends AnimatingWidget {
    private static final String TAG = "NavigationWidget";
    private static final int MAX_EVENTS = 50;
    /**
     * All cells share this deque; every access locks on it, and readers get a copy from
     * getRecordedEvents.
     */
    private static final ArrayDeque<String> sEvents = new ArrayDeque<>();

    private LottieAnimationViewEx lottieView;

    public NavigationWidget(Context context, WidgetHost host, WidgetInfo info) {
        super(context, host, info);
    }

    /** Keeps the last MAX_EVENTS grid events for diagnosis and writes each to the debug log. */
    public static void recordEvent(String event, int value, String extra) {
        String line = System.currentTimeMillis() + " " + event + " " + value + " " + extra;
        synchronized (sEvents) {
            // Removing the oldest entry before adding caps the log: with 50 lines held, the 51st
            // call drops the first and the size stays 50.
            if (sEvents.size() >= MAX_EVENTS) {
                sEvents.pollFirst();
            }
            sEvents.addLast(line);
        }
        Log.d(TAG, line);
    }

    public static List<String> getRecordedEvents() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }

    /** The lottie layer over the icon, made on first use. */
    public LottieAnimationViewEx getLottieView() {
        if (lottieView == null) {
            lottieView = new LottieAnimationViewEx(getContext());
            // Transparent at first, so adding it does not hide the icon until its alpha is raised.
            lottieView.setAlpha(0f);
            // The size follows the icon's layout width and falls back to 44dp when the icon has no
            // layout params.
            int size = iconView.getLayoutParams() != null ? iconView.getLayoutParams().width : dp(44);
            LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            lp.topMargin = contentView.getPaddingTop();
            addView(lottieView, lp);
        }
        return lottieView;
    }

    public boolean hasLottieView() {
        return lottieView != null;
    }

    public void resetNavigationWidget() {
        resetLottie();
        showIcon();
        setHighlighted(false);
        setAlpha(1f);
    }

    public void prepareNavigationWidget() {
        titleView.setTypeface(Typeface.DEFAULT);
        // Edit mode follows the host and is off when there is no host.
        setEditMode(getHost() != null && getHost().isEditMode());
    }

    public void updateNavigationLayout() {
        requestLayout();
    }

    public void highlightNavigation() {
        setHighlighted(true);
    }

    public void unhighlightNavigation() {
        setHighlighted(false);
    }

    public void hideIconForLottie() {
        iconView.setVisibility(INVISIBLE);
    }

    public void showIcon() {
        iconView.setVisibility(VISIBLE);
    }

    public void resetLottie() {
        if (lottieView != null) {
            // Stops playback and hides the layer but leaves it attached, so hasLottieView stays
            // true and getLottieView reuses it.
            lottieView.cancelAnimation();
            lottieView.setAlpha(0f);
        }
    }

    @Override
    public void recycle() {
        resetLottie();
        showIcon();
        super.recycle();
    }
}
