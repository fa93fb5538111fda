/*
 * Builds an edit form inside the title-bar page's content layout: a single-line title field, an
 * address field with URI input, and a scrollable vertical container under them. The fields are
 * filled from the bookmark passed in. Saving and closing go through a presenter that is set after
 * construction with setPresenter. Until it is set, the confirm button does nothing and the back
 * button falls back to the base page. The container is handed out by getFolderSelectorView and is
 * not filled here.
 */
package com.alrivik.feature.bookmarkhis.bookmark.revise;

import android.app.Activity;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bririlin.browser.R;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem2;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BaseTitleBarView;
import com.alrivik.ui.widget.TitleBar;

import app.bookmark.revise.BookmarkRevisePresenter;

/**
 * The page that edits one bookmark or folder: its title, its address (bookmarks only) and the
 * folder it sits in. The title bar's right side saves through the presenter; its left side closes
 * the page through the presenter.
 */
public class BookmarkReviseBarView extends BaseTitleBarView {

    /**
     * May be null. The fields then start empty and the address field stays visible, and a save
     * hands null to the presenter along with the typed values.
     */
    private final BookmarkItem2 bookmark;
    private final EditText titleEdit;
    private final EditText urlEdit;
    private final LinearLayout folderSelectorView;
    /**
     * Null until setPresenter is called, so both title-bar handlers check it first.
     */
    private BookmarkRevisePresenter presenter;

    public BookmarkReviseBarView(Activity context, BookmarkItem2 bookmark) {
        super(context);
        this.bookmark = bookmark;
        setTitle(ResourceUtil.getString(R.string.bookmark_edit));
        titleBar.setRightText(ResourceUtil.getString(R.string.confirm));

        // dp() truncates its result, so at a density of 1.75 this is 28 px. The bottom margin
        // stays 0, so each field keeps a gap only above it.
        int margin = dp(16);
        titleEdit = new EditText(context);
        titleEdit.setSingleLine(true);
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        editParams.setMargins(margin, margin, margin, 0);
        contentLayout.addView(titleEdit, editParams);

        urlEdit = new EditText(context);
        urlEdit.setSingleLine(true);
        urlEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        LinearLayout.LayoutParams urlParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        urlParams.setMargins(margin, margin, margin, 0);
        contentLayout.addView(urlEdit, urlParams);

        ScrollView scrollView = new ScrollView(context);
        folderSelectorView = new LinearLayout(context);
        folderSelectorView.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(folderSelectorView, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // A zero height with weight 1 makes the scroll view take whatever height is left below the
        // two fields.
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        listParams.topMargin = margin;
        contentLayout.addView(scrollView, listParams);

        if (bookmark != null) {
            // Only a folder's title goes through getDisplayTitle; a bookmark shows its stored
            // title as it is.
            titleEdit.setText(bookmark.isFolder() ? BookmarkUtil.getDisplayTitle(bookmark.title) : bookmark.title);
            urlEdit.setText(bookmark.url);
            // A folder has no address to edit.
            urlEdit.setVisibility(bookmark.isFolder() ? View.GONE : View.VISIBLE);
        }
    }

    public void setPresenter(BookmarkRevisePresenter presenter) {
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
            // Without a presenter, the base page handles the back click itself.
            super.onTitleBarLeftClick(titleBar, view, item);
        }
    }

    @Override
    public void onTitleBarRightClick(TitleBar titleBar, View view, TitleBar.RightItem item) {
        if (presenter != null) {
            // A folder's stored address is passed back unchanged, because its field is hidden.
            // Otherwise the typed text is trimmed, so " a.b " becomes "a.b". Empty text is still
            // passed on.
            String url = bookmark != null && bookmark.isFolder() ? bookmark.url : urlEdit.getText().toString().trim();
            presenter.saveBookmark(bookmark, titleEdit.getText().toString().trim(), url);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
