/*
 * FrameLayout for the ad slot of the bookshelf banner row. It keeps a big-mode flag, initially
 * true, and reports every setVisibility call to a single VisibleChangeListener.
 * BookShelfBannerView wires that listener so that hiding this view switches the image banner to
 * big mode, and the image banner's listener in turn sets this view's mode.
 */
package com.uc.application.novel.bookshelf.home.page.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.home.data.model.BookShelfBannerData;

import visibility.VisibleChangeListener;

public class BannerAdView extends FrameLayout {

    private boolean bigMode;
    private VisibleChangeListener visibleChangeListener;

    public BannerAdView(@NonNull Context context) {
        this(context, null);
    }

    public void setActionDispatcher(LifecycleDispatcher dispatcher) {
    }

    public void setBigMode(boolean bigMode) {
        // A value equal to the current one returns here, so only a real change updates the flag.
        if (this.bigMode == bigMode) return;
        this.bigMode = bigMode;
        isShown();
    }

    public void setData(BookShelfBannerData data) {
    }

    /**
     * A later call replaces the earlier listener, because only one is held.
     */
    public void setOnVisibleChangeListener(VisibleChangeListener visibleChangeListener) {
        this.visibleChangeListener = visibleChangeListener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The listener fires after the visibility is applied and on every call, even when the
        // value is unchanged.
        if (visibleChangeListener != null) {
            visibleChangeListener.onVisibilityChanged(this, visibility);
        }
    }
    
    public BannerAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public BannerAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view starts in big mode; this is set here because the other constructors chain to
        // this one.
        this.bigMode = true;
    }
}
