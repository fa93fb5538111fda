/*
 * Builds a dimmed overlay that fills its parent and holds a bottom-aligned panel hosting one
 * CompassPage, which starts loading the given URL right away. onSizeChanged sizes the panel to the
 * ratio of the overlay height. open and close slide the panel by translationY, and mShowing stops
 * either one from running twice. close hides the overlay and calls the listener only after its
 * slide ends. scrollPanelTo moves the panel without touching mShowing.
 */
package com.uc.compass.router.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.export.WebCompass;
import com.uc.compass.page.CompassPage;
import com.uc.compass.page.ICompassPage;

import java.util.Map;

/**
 * A half-screen panel that slides up from the bottom over a dimmed background and shows one
 * Compass page. A tap on the dimmed part closes it. The panel height is the "height" extra as a
 * fraction of the screen (default 0.7).
 */
public class CompassPanelView extends FrameLayout {
    private static final long ANIM_MS = 250;
    private static final float DEFAULT_HEIGHT = 0.7f;

    private final CompassPage mPage;
    private final FrameLayout mPanel;
    private final float mHeightRatio;
    private IPanelListener mListener;
    private boolean mShowing;

    public CompassPanelView(Context context, WebCompass.App app, LoadUrlParams params, Map extra) {
        super(context);
        mHeightRatio = readRatio(extra);
        setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        setVisibility(GONE);
        mPanel = new FrameLayout(context);
        // Clickable, so touches inside the panel are consumed there and never reach this view's
        // onTouchEvent, which would close the panel.
        mPanel.setClickable(true);
        mPage = new CompassPage(context, app);
        mPanel.addView(mPage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts at full height; onSizeChanged then cuts it down to the ratio.
        addView(mPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.BOTTOM));
        if (params != null) {
            mPage.loadUrl(params);
        }
    }

    private static float readRatio(Map extra) {
        Object value = extra != null ? extra.get("height") : null;
        try {
            // For example "0.5" gives 0.5, "1.5" or "0" fall back to 0.7, and "abc" ends in the
            // catch.
            float ratio = value == null ? DEFAULT_HEIGHT : Float.parseFloat(String.valueOf(value));
            return ratio > 0 && ratio <= 1 ? ratio : DEFAULT_HEIGHT;
        } catch (NumberFormatException e) {
            return DEFAULT_HEIGHT;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LayoutParams lp = (LayoutParams) mPanel.getLayoutParams();
        // A 2000 px overlay with ratio 0.7 gives a 1400 px panel.
        lp.height = Math.round(h * mHeightRatio);
        mPanel.setLayoutParams(lp);
    }

    public void setListener(IPanelListener listener) {
        mListener = listener;
    }

    public ICompassPage getCompassPage() {
        return mPage;
    }

    public boolean isPanelShowing() {
        return mShowing;
    }

    /** Slides the panel up. */
    public void open() {
        if (mShowing) {
            return;
        }
        mShowing = true;
        setVisibility(VISIBLE);
        // Posted so the panel has been laid out; if its height is still 0 the overlay height is
        // used, so the slide still starts fully below the screen.
        post(() -> {
            mPanel.setTranslationY(mPanel.getHeight() > 0 ? mPanel.getHeight() : getHeight());
            // Clearing the listener stops a listener left from an earlier close from hiding the
            // view or calling onExit at the end of this slide.
            mPanel.animate().translationY(0).setDuration(ANIM_MS).setListener(null).start();
        });
    }

    /** Slides the panel down and hides it; the listener hears the exit. */
    public void close() {
        if (!mShowing) {
            return;
        }
        // Cleared before the slide starts, so a second tap during it returns early.
        mShowing = false;
        mPanel.animate().translationY(mPanel.getHeight()).setDuration(ANIM_MS).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
                if (mListener != null) {
                    mListener.onExit();
                }
            }
        }).start();
    }

    /** Moves the panel so that the given fraction (0 open .. 1 closed) of it is hidden. */
    public void scrollPanelTo(float offset, long duration) {
        // For example 1.3 becomes 1, moving the panel down by its whole height; a negative
        // duration becomes 0.
        float clamped = Math.max(0f, Math.min(1f, offset));
        mPanel.animate().translationY(mPanel.getHeight() * clamped).setDuration(Math.max(0, duration)).setListener(null).start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mShowing) {
            close();
        }
        // Every touch is consumed, so nothing beneath the overlay gets it; only ACTION_UP closes
        // the panel, and only while it is showing.
        return true;
    }
}
