/*
 * Holds only the abstract view type of the Walle module version page; the private constructor
 * keeps the holder itself from being created. The view exposes the base view's title bar and
 * content layout through final fields. It narrows the title-bar menu callbacks to the page's own
 * item types before passing them to abstract handlers.
 */
package com.alrivik.feature.dev;

import android.content.Context;

import android.widget.LinearLayout;

import com.alrivik.ui.widget.BaseTitleBarView;
import com.alrivik.ui.widget.TitleBar;

import java.util.List;

import mvp.BasePresenter;
import mvp.BaseShareListener;

/** The page of the Walle module versions: its view lists the strings its presenter hands it. */
public final class WalleVersionInfoContract {
    private WalleVersionInfoContract() {
    }

    public abstract static class View extends BaseTitleBarView implements BaseShareListener {
        public View(Context context) {
            super(context);
            // Set from the base class's fields once super has run, so they refer to the views the
            // base constructor built.
            titleBar = mTitleBar;
            contentContainer = mContentLayout;
        }

        /** The page's title bar and the layout below it that holds the page's views. */
        protected final TitleBar titleBar;
        protected final LinearLayout contentContainer;

        @Override
        public void onLeftMenuClick(TitleBar bar, android.view.View view, TitleBar.LeftMenuItem item) {
            // An item that is not a LeftItem reaches the handler as null, so implementations must
            // handle a null item.
            onTitleBarLeftClick(bar, view, item instanceof TitleBar.LeftItem ? (TitleBar.LeftItem) item : null);
        }

        @Override
        public void onRightMenuClick(TitleBar bar, android.view.View view, TitleBar.RightMenuItem item) {
            // The same holds on the right side: anything but a RightItem arrives as null.
            onTitleBarRightClick(bar, view, item instanceof TitleBar.RightItem ? (TitleBar.RightItem) item : null);
        }

        public abstract void onTitleBarLeftClick(TitleBar titleBar, android.view.View view, TitleBar.LeftItem leftItem);

        public abstract void onTitleBarRightClick(TitleBar titleBar, android.view.View view, TitleBar.RightItem rightItem);

        /**
         * Content arrives as a list of version strings rather than as one string as on the debug
         * info page.
         */
        public abstract void setContent(List<String> moduleVersion);

        @Override
        public abstract void setPresenter(BasePresenter basePresenter);
    }
}
