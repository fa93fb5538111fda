package com.alrivik.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * A window with a title bar on top and a vertical content layout below it. A click on the bar's
 * left side closes the window through its callbacks; subclasses put their views into
 * {@link #mContentLayout} and override the click handlers for other actions.
 */
public class BaseTitleBarView extends AbsWindow implements TitleBar.TitleBarListener, ThemeChangeListener {

    protected final TitleBar mTitleBar;
    /** The same title bar, under the name most subclasses use. */
    protected TitleBar titleBar;
    protected final LinearLayout mContentLayout;
    /** The same content layout, under the name most subclasses use. */
    protected final LinearLayout contentLayout;
    private final LinearLayout mRoot;

    public BaseTitleBarView(Context context) {
        super(context);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new TitleBar(context);
        titleBar = mTitleBar;
        mTitleBar.setMenuItemListener(this);
        mRoot.addView(mTitleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout = mContentLayout;
        mRoot.addView(mContentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        addLayer(mRoot);
        // Its own theme only: a subclass's onThemeChanged reads views it has not built yet.
        mRoot.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_White"));
        mTitleBar.onThemeChanged();
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    public LinearLayout getContentLayout() {
        return mContentLayout;
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        mTitleBar.setTitle(title);
    }

    @Override
    public void onLeftMenuClick(TitleBar titleBar, View view, TitleBar.LeftMenuItem item) {
        onTitleBarLeftClick(titleBar, view, item instanceof TitleBar.LeftItem ? (TitleBar.LeftItem) item : null);
    }

    @Override
    public void onRightMenuClick(TitleBar titleBar, View view, TitleBar.RightMenuItem item) {
        onTitleBarRightClick(titleBar, view, item instanceof TitleBar.RightItem ? (TitleBar.RightItem) item : null);
    }

    /** Left side: the window asks to be closed. */
    public void onTitleBarLeftClick(TitleBar titleBar, View view, TitleBar.LeftItem item) {
        WindowCallBacks callBacks = getUICallbacks();
        if (callBacks != null) {
            callBacks.onWindowExitEvent(false);
        }
    }

    /** Right side: a subclass overrides this for its action. */
    public void onTitleBarRightClick(TitleBar titleBar, View view, TitleBar.RightItem item) {
    }

    @Override
    public void onThemeChanged() {
        mRoot.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_White"));
        mTitleBar.onThemeChanged();
    }
}
