package com.alrivik.feature.webwindow.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

/**
 * The view of a pop banner shown above the web window's toolbar. Subclasses lay out their content
 * in {@link #container}; the banner is dismissed by removing it from its parent, after which the
 * listeners hear why it went away.
 */
public abstract class BasePopupBanner extends FrameLayout {

    /** Duration of the shrink animation that runs on dismiss, in milliseconds. */
    private static final long DISMISS_DURATION = 200L;

    /** Holds the banner's content; subclasses add it to the banner with their own layout params. */
    protected final RelativeLayout container;
    protected PopBannerClickListener callback;
    protected BannerListener pageStore;
    protected WebPopupsBanner.DismissType dismissType = WebPopupsBanner.DismissType.CLOSE_DEFAULT;
    private boolean dismissed;

    public BasePopupBanner(@NonNull Context context, PopBannerBuilder builder) {
        super(context);
        container = new RelativeLayout(context);
    }

    public BasePopupBanner(@NonNull Context context, PopupBannerBase config) {
        super(context);
        container = new RelativeLayout(context);
    }

    public void setCallback(PopBannerClickListener callback) {
        this.callback = callback;
    }

    public void setPopupsClick(BannerListener pageStore) {
        this.pageStore = pageStore;
    }

    /** Horizontal pivot of the show/dismiss scale animation. */
    public int getScalePivotX() {
        return getWidth() / 2;
    }

    /** Vertical pivot of the show/dismiss scale animation. */
    public int getScalePivotY() {
        return getHeight();
    }

    /** Grows the banner from zero out of its pivot once it is laid out, the reverse of {@link #dismiss}. */
    public void growIn(long duration) {
        setScaleX(0f);
        setScaleY(0f);
        post(() -> {
            setPivotX(getScalePivotX());
            setPivotY(getScalePivotY());
            animate().scaleX(1f).scaleY(1f).setDuration(duration).start();
        });
    }

    /** Removes a pending delayed dismiss. The base banner posts none; banners that do override it. */
    protected void cancelDismissTask() {
        // nothing posted here
    }

    /**
     * Shrinks the banner towards its pivot, removes it from its parent and tells the listeners
     * with the recorded dismiss type. Later calls do nothing.
     */
    public void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        cancelDismissTask();
        setPivotX(getScalePivotX());
        setPivotY(getScalePivotY());
        animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(DISMISS_DURATION).withEndAction(() -> {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
        }).start();
        if (callback != null) {
            callback.onDismiss(dismissType);
        }
        if (pageStore != null) {
            pageStore.onDismiss(dismissType);
        }
    }
}
