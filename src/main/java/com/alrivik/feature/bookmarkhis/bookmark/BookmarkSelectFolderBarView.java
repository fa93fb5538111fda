/*
 * Picks a new parent folder for one bookmark: a FolderSelector fills a scrolling column with the
 * current parent preselected, and the right side writes the move only when another folder was
 * chosen. The write runs asynchronously and triggers the refresh on success, while the exit
 * message goes out at once.
 */
package com.alrivik.feature.bookmarkhis.bookmark;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.feature.bookmarkhis.bookmark.folderselector.FolderSelector;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem2;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkRepository;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.BaseTitleBarView;
import com.alrivik.ui.widget.TitleBar;
import com.ucweb.common.util.msg.MessageDef;

import java.util.ArrayList;
import java.util.List;

import app.bookmark.folder.FolderNode;
import app.common.msg.MessageBus;

/**
 * The page that puts one bookmark into another folder: the user picks the folder, the title bar's
 * right side stores the move and asks the bookmark list to refresh, and either side closes the page
 * (MSG_EXIT_BOOKMARK_SELECT_FOLDER_PAGE).
 */
public class BookmarkSelectFolderBarView extends BaseTitleBarView {

    private final BookmarkItem2 bookmark;
    private final FolderSelector folderSelector;

    public BookmarkSelectFolderBarView(Activity context, BookmarkItem2 bookmark) {
        super(context);
        this.bookmark = bookmark;
        setTitle(ResourceUtil.getString(R.string.bookmark_change_location));
        titleBar.setRightText(ResourceUtil.getString(R.string.bookmark_complete));
        ScrollView scrollView = new ScrollView(context);
        LinearLayout folderList = new LinearLayout(context);
        folderList.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(folderList, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        folderSelector = new FolderSelector(context, folderList);
        // setEditingBookmark drops a folder bookmark and its subfolders from the rows;
        // setCurrentFolder then marks its parent, or the root row when that parent is not listed.
        if (bookmark != null) {
            folderSelector.setEditingBookmark(bookmark);
            folderSelector.setCurrentFolder(bookmark.parentId);
        }
    }

    @Override
    public void onTitleBarLeftClick(TitleBar titleBar, View view, TitleBar.LeftItem item) {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_EXIT_BOOKMARK_SELECT_FOLDER_PAGE, -1);
    }

    @Override
    public void onTitleBarRightClick(TitleBar titleBar, View view, TitleBar.RightItem item) {
        FolderNode folder = folderSelector.getSelectedFolder();
        // When the picked folder is already the parent, nothing is written and the page just
        // closes.
        if (bookmark != null && folder != null && folder.id != bookmark.parentId) {
            // The root row is level 0 and its subfolders level 1, so a folder bookmark moves only
            // into levels 0 to 3; a level-4 target shows the tip and the return keeps the page
            // open.
            if (bookmark.isFolder() && folder.level >= 4) {
                ToastManager.getInstance().showToast(R.string.bookmark_new_folder_over_level_tip, Toast.LENGTH_SHORT);
                return;
            }
            BookmarkItem2 moved = bookmark.copy();
            moved.parentId = folder.id;
            List<BookmarkItem2> list = new ArrayList<>(1);
            list.add(moved);
            BookmarkRepository.getInstance().updateListAsync(list, success -> {
                // A null result counts as failure: there is no refresh, and the user is not told.
                if (Boolean.TRUE.equals(success)) {
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_REFRESH_BOOKMARK, 0);
                }
            });
        }
        // Sent without waiting for the write, so the refresh can arrive after the page has closed.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_EXIT_BOOKMARK_SELECT_FOLDER_PAGE, 0);
    }
}
