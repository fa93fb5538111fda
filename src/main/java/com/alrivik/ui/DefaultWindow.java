package com.alrivik.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TitleBar;

/**
 * A plain window with a title bar and one content view below it, set with
 * {@link #setContentView}. A click on the bar's left side closes the window through its callbacks.
 */
public class DefaultWindow extends AbsWindow implements TitleBar.OnTitleBarClickListener, ThemeChangeListener {

    protected final TitleBar mTitleBar;
    private final LinearLayout mRoot;
    private View mContentView;

    public DefaultWindow(Context context) {
        super(context);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new TitleBar(context);
        mTitleBar.setOnTitleBarClickListener(this);
        mRoot.addView(mTitleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addLayer(mRoot);
        onThemeChanged();
    }

    /** Puts {@code view} below the title bar, in place of the previous content. */
    public void setContentView(View view) {
        if (mContentView != null) {
            mRoot.removeView(mContentView);
        }
        mContentView = view;
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            mRoot.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    public View getContentView() {
        return mContentView;
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    @Override
    public final void onLeftClick(TitleBar titleBar, View view, TitleBar.LeftItem item) {
        onTitleBarLeftClick(titleBar, view, item);
    }

    @Override
    public final void onRightClick(TitleBar titleBar, View view, TitleBar.RightItem item) {
        onTitleBarRightClick(titleBar, view, item);
    }

    /**
     * Left side. The click passes through the variants below, from the most general item type to
     * the back action; a subclass overrides the one it needs. By default the window asks to be
     * closed.
     */
    public void onTitleBarLeftClick(TitleBar titleBar, View view, TitleBar.LeftItem item) {
        onTitleBarLeftClick(titleBar, view, (TitleBar.LeftMenuItem) item);
    }

    public void onTitleBarLeftClick(TitleBar titleBar, View view, TitleBar.LeftMenuItem item) {
        TitleBar.ItemType type = item instanceof TitleBar.ItemType ? (TitleBar.ItemType) item
                : (item == null ? () -> TitleBar.ITEM_BACK : item::getItemId);
        onTitleBarLeftClick(titleBar, view, type);
    }

    public void onTitleBarLeftClick(TitleBar titleBar, View view, TitleBar.ItemType item) {
        TitleBar.ActionItem action = item instanceof TitleBar.ActionItem ? (TitleBar.ActionItem) item : item::getItemId;
        onTitleBarBackClick(titleBar, view, action);
    }

    public void onTitleBarBackClick(TitleBar titleBar, View view, TitleBar.ActionItem item) {
        WindowCallBacks callBacks = getUICallbacks();
        if (callBacks != null) {
            callBacks.onWindowExitEvent(false);
        }
    }

    public void onTitleBarRightClick(TitleBar titleBar, View view, TitleBar.RightItem item) {
    }

    @Override
    public void onThemeChanged() {
        mRoot.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_White"));
        mTitleBar.onThemeChanged();
    }
}
