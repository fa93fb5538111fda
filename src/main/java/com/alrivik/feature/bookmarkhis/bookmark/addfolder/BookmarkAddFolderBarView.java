/*
 * Collects a folder name in a single-line field under the title bar and hands it, trimmed, to the
 * AddFolderPresenter set through setPresenter; until a presenter is set, the right side does
 * nothing and the left side falls back to the base title bar behaviour.
 */
package com.alrivik.feature.bookmarkhis.bookmark.addfolder;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BaseTitleBarView;
import com.alrivik.ui.widget.TitleBar;

import addfolderpresenter.AddFolderPresenter;

/**
 * The page that names a new bookmark folder: the title bar's right side creates it through the
 * presenter, its left side closes the page.
 */
public class BookmarkAddFolderBarView extends BaseTitleBarView {

    private final EditText nameEdit;
    private AddFolderPresenter presenter;

    public BookmarkAddFolderBarView(Activity context) {
        super(context);
        setTitle(ResourceUtil.getString(R.string.bookmark_new_folder));
        titleBar.setRightText(ResourceUtil.getString(R.string.bookmark_complete));
        nameEdit = new EditText(context);
        nameEdit.setSingleLine(true);
        // 16dp in pixels for this screen's density, used as the left, top and right margin; the
        // field gets no bottom margin.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, 0);
        contentLayout.addView(nameEdit, params);
    }

    public void setPresenter(AddFolderPresenter presenter) {
        this.presenter = presenter;
    }

    /** The folder name typed so far, trimmed. */
    public String getFolderName() {
        // "  Work " becomes "Work"; a name of only spaces becomes an empty string and is passed on
        // as it is.
        return nameEdit.getText().toString().trim();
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
            presenter.addFolder(getFolderName());
        }
    }
}
