package com.alrivik.feature.readingcenter.mediacenter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alrivik.feature.airship.widget.window.AirshipWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import novel.tips.NovelTabInfo;

/**
 * A window that hosts the reading hub's tab pages: a full-size {@link RelativeLayout} content
 * container (mContainer, a layer of the window) with the {@link NovelHomeTabBar} (mTabBar) in it.
 * The subclass adds its pages to mContainer and handles the bar's tab clicks, double clicks and
 * badge changes, and drives its own lifecycle hooks. It can stand in the airship's window stack.
 */
public abstract class NovelHomeTabHostView extends AbsWindow implements NovelHomeTabBar.Listener, AirshipWindow {

    protected final RelativeLayout mContainer;
    protected final NovelHomeTabBar mTabBar;

    public NovelHomeTabHostView(Context context) {
        super(context);
        mContainer = new RelativeLayout(context);
        addLayer(mContainer, new android.widget.FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTabBar = new NovelHomeTabBar(context);
        mTabBar.setListener(this);
        mContainer.addView(mTabBar, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public final void onTabClicked(String tag) {
        onTabSelected(tag);
    }

    /**
     * A tab of the bar was clicked.
     */
    protected abstract void onTabSelected(String tag);

    @Override
    public abstract void onTabDoubleClicked(String tag);

    @Override
    public abstract void onBadgeAdded(NovelTabInfo tabInfo);

    @Override
    public abstract void onBadgeRemoved(NovelTabInfo tabInfo);

    public abstract void onCreate();

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onDestroy();

    /**
     * The window the hub stands in: itself, or the window that wraps it.
     */
    public abstract AbsWindow getHostWindow();
}
