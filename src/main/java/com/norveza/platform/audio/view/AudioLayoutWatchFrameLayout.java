/*
 * Frame layout that reports each layout pass to a page-level callback after its children are laid
 * out. A listener set through setOnLayoutListener is forwarded, together with its owner, only when
 * it is a LayoutWatcher.
 */
package com.norveza.platform.audio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import page.AddMorePageData;
import page.LayoutWatcher;

/**
 * 布局监听
 */
public class AudioLayoutWatchFrameLayout extends FrameLayout {

    /**
     * May be null; with no listener set, layout runs without any callback.
     */
    private OnLayoutListener layoutListener;

    public AudioLayoutWatchFrameLayout(Context context) {
        super(context);
    }

    public AudioLayoutWatchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioLayoutWatchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Forwards only after super, so children are already laid out. Only a LayoutWatcher
        // listener is forwarded; any other implementation is ignored here.
        if (layoutListener instanceof LayoutWatcher) {
            AddMorePageData.LayoutCallback.onLayout(((LayoutWatcher) layoutListener).owner, changed, l, t, r, b);
        }
    }

    public void setOnLayoutListener(OnLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    /**
     * Declares no methods; it only marks what setOnLayoutListener accepts.
     */
    public interface OnLayoutListener {
    }
}
