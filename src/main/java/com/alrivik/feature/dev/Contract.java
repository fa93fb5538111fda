/*
 * Holds only the abstract view type of the debug info page; the private constructor keeps the
 * holder itself from being created. The view exposes the base view's title bar and content layout
 * through final fields. It also narrows the title-bar menu callbacks to the page's own item types
 * before passing them to abstract handlers.
 */
package com.alrivik.feature.dev;

import android.content.Context;

import android.widget.LinearLayout;

import com.alrivik.ui.widget.BaseTitleBarView;
import com.alrivik.ui.widget.TitleBar;

import mvp.BasePresenter;
import mvp.BaseShareListener;

/** The debug info page: its view gets the text to show from its presenter. */
public final class Contract {
    private Contract() {
    }

    public abstract static class View extends BaseTitleBarView implements BaseShareListener {

        public View(Context context) {
            super(context);
            // Copied from the base class's fields after super has run, so these hold whatever the
            // base constructor built.
            titleBar = mTitleBar;
            contentContainer = mContentLayout;
        }

        /** The page's title bar and the layout below it that holds the page's views. */
        protected final TitleBar titleBar;
        protected final LinearLayout contentContainer;

        @Override
        public void onLeftMenuClick(TitleBar bar, android.view.View view, TitleBar.LeftMenuItem item) {
            // A left item of any other LeftMenuItem type reaches the handler as null, so
            // implementations must accept a null item.
            onTitleBarLeftClick(bar, view, item instanceof TitleBar.LeftItem ? (TitleBar.LeftItem) item : null);
        }

        @Override
        public void onRightMenuClick(TitleBar bar, android.view.View view, TitleBar.RightMenuItem item) {
            // The same narrowing applies on the right: a non-RightItem arrives as null.
            onTitleBarRightClick(bar, view, item instanceof TitleBar.RightItem ? (TitleBar.RightItem) item : null);
        }

        public abstract void onTitleBarLeftClick(TitleBar titleBar, android.view.View view, TitleBar.LeftItem leftItem);

        public abstract void onTitleBarRightClick(TitleBar titleBar, android.view.View view, TitleBar.RightItem rightItem);

        public abstract void setContent(String content);

        @Override
        public abstract void setPresenter(BasePresenter basePresenter);
    }
}
