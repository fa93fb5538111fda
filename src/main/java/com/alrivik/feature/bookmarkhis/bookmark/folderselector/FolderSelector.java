package com.alrivik.feature.bookmarkhis.bookmark.folderselector;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem2;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkRepository;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkUtil;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.bookmark.folder.FolderNode;

/**
 * Lets the user pick the folder a bookmark goes into: the root and every folder below it, one row
 * each, indented by depth, in the container it is given. The folder being edited and the folders
 * inside it are left out, so a folder cannot be moved into itself. The root is selected until
 * another folder is set or tapped.
 */
public class FolderSelector {

    private static final int MAX_DEPTH = 16;

    private final Activity context;
    private final ViewGroup container;
    private final List<FolderNode> nodes = new ArrayList<>();
    private final List<TextView> rows = new ArrayList<>();
    private final List<Long> excludedFolderIds = new ArrayList<>();
    private long currentFolderId = BookmarkRepository.ROOT_ID;
    private FolderNode selected;

    public FolderSelector(Activity context, ViewGroup container) {
        this.context = context;
        this.container = container;
        reload();
    }

    /** Selects the folder with this id (the root when no listed folder has it). */
    public void setCurrentFolder(long folderId) {
        currentFolderId = folderId;
        select(findNode(folderId));
    }

    /** The bookmark being edited: when it is a folder, it and its subfolders are not offered. */
    public void setEditingBookmark(BookmarkItem2 bookmark) {
        List<BookmarkItem2> list = new ArrayList<>();
        list.add(bookmark);
        setEditingBookmarks(list);
    }

    /** The bookmarks being moved: the folders among them and their subfolders are not offered. */
    public void setEditingBookmarks(List<BookmarkItem2> bookmarks) {
        excludedFolderIds.clear();
        if (bookmarks != null) {
            for (BookmarkItem2 bookmark : bookmarks) {
                if (bookmark != null && bookmark.isFolder()) {
                    excludedFolderIds.add(bookmark.id);
                }
            }
        }
        reload();
    }

    /** The folder picked, or null while no folder is listed. */
    public FolderNode getSelectedFolder() {
        return selected;
    }

    private void reload() {
        nodes.clear();
        nodes.add(new FolderNode(BookmarkRepository.ROOT_ID, ResourceUtil.getString(R.string.bookmark), 0));
        addChildren(BookmarkRepository.ROOT_ID, 1);
        render();
        select(findNode(currentFolderId));
    }

    private void addChildren(long parentId, int level) {
        if (level > MAX_DEPTH) {
            return;
        }
        List<BookmarkItem2> children = BookmarkRepository.getInstance().listFolderChildren(parentId);
        if (children == null) {
            return;
        }
        for (BookmarkItem2 child : children) {
            if (child == null || !child.isFolder()) {
                continue;
            }
            if (excludedFolderIds.contains(child.id)) {
                continue;
            }
            String title = BookmarkUtil.isSpecialFolder(child) ? BookmarkUtil.getSpecialFolderName(child.title) : child.title;
            nodes.add(new FolderNode(child.id, title, level));
            addChildren(child.id, level + 1);
        }
    }

    private FolderNode findNode(long folderId) {
        for (FolderNode node : nodes) {
            if (node.id == folderId) {
                return node;
            }
        }
        return nodes.isEmpty() ? null : nodes.get(0);
    }

    private void render() {
        container.removeAllViews();
        rows.clear();
        int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
        int indent = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        for (final FolderNode node : nodes) {
            TextView row = new TextView(context);
            row.setText(TextUtils.isEmpty(node.title) ? "" : node.title);
            row.setSingleLine(true);
            row.setEllipsize(TextUtils.TruncateAt.END);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            row.setPadding(indent * (node.level + 1), 0, indent, 0);
            row.setOnClickListener(v -> {
                currentFolderId = node.id;
                select(node);
            });
            container.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            rows.add(row);
        }
    }

    private void select(FolderNode node) {
        selected = node;
        for (int i = 0; i < rows.size(); i++) {
            boolean isSelected = nodes.get(i) == node;
            rows.get(i).setTextColor(ResourceUtil.getColor(isSelected ? "default_purpleblue" : "default_maintext_gray"));
        }
    }
}
