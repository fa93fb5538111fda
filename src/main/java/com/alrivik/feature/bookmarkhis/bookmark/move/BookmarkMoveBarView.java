package com.alrivik.feature.bookmarkhis.bookmark.move;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BaseTitleBarView;
import com.alrivik.ui.widget.TitleBar;

import movepresenter.MovePresenter;

/**
 * The page that moves the selected bookmarks into another folder: the folders are listed by the
 * presenter's folder selector, the title bar's right side moves, its left side closes the page.
 */
public class BookmarkMoveBarView extends BaseTitleBarView {

    private final LinearLayout folderSelectorView;
    private MovePresenter presenter;

    public BookmarkMoveBarView(Activity context) {
        super(context);
        setTitle(ResourceUtil.getString(R.string.bookmark_change_location));
        titleBar.setRightText(ResourceUtil.getString(R.string.bookmark_complete));
        ScrollView scrollView = new ScrollView(context);
        folderSelectorView = new LinearLayout(context);
        folderSelectorView.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(folderSelectorView, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setPresenter(MovePresenter presenter) {
        this.presenter = presenter;
    }

    /** The container the folder selector lists the folders in. */
    public LinearLayout getFolderSelectorView() {
        return folderSelectorView;
    }

    @Override
    public void onTitleBarLeftClick(TitleBar titleBar, View view, TitleBar.LeftItem item) {
        if (presenter != null) {
            presenter.closePage();
        } else {
            super.onTitleBarLeftClick(titleBar, view, item);
        }
    }

    @Override
    public void onTitleBarRightClick(TitleBar titleBar, View view, TitleBar.RightItem item) {
        if (presenter != null) {
            presenter.moveToSelectedFolder();
        }
    }
}
