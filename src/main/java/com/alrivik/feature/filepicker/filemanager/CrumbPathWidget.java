/*
 * Builds a horizontally scrolling row of crumbs for a folder path and reports taps on them.
 * setPath clears the row, splits the path into folder names and, for each name, adds a separator
 * and a crumb that remembers the path down to that folder. addCrumb marks the last crumb as
 * current. The listener is read at tap time, so it may be set before or after setPath.
 */
package com.alrivik.feature.filepicker.filemanager;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import fileutil.FilePathUtil;

import util.DimenUtil;

/**
 * The crumb path of a file browser: one tappable crumb per folder from the storage root down to
 * the shown folder, separated by "›". A tap on a crumb hands that crumb's full path to the
 * listener; the last crumb is the shown folder and is drawn bold.
 */
public class CrumbPathWidget extends HorizontalScrollView {

    public interface OnPathClickListener {
        void onPathClick(String path);
    }

    /**
     * Holds the crumbs and separators in display order. setPath empties it before rebuilding, so
     * only one path is ever shown.
     */
    private final LinearLayout crumbContainer;
    private OnPathClickListener pathClickListener;
    /**
     * The last path passed to setPath, kept even when it is empty; the row then stays empty.
     */
    private String path;

    public CrumbPathWidget(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        crumbContainer = new LinearLayout(context);
        crumbContainer.setOrientation(LinearLayout.HORIZONTAL);
        crumbContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(crumbContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnPathClickListener(OnPathClickListener listener) {
        this.pathClickListener = listener;
    }

    public String getPath() {
        return path;
    }

    /**
     * Shows the crumbs of {@code path}. A path under the storage root starts with the root crumb
     * (named after the root folder); any other path starts at "/".
     */
    public void setPath(String path) {
        this.path = path;
        crumbContainer.removeAllViews();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        String root = FilePathUtil.getRootPath();
        String crumbPath;
        String rest;
        // The separator after root keeps a sibling such as root + "1/x" from counting as under
        // root. The first crumb is current only when rest holds nothing but separators, that is,
        // when the path is the root itself.
        if (root != null && (path.equals(root) || path.startsWith(root + File.separator))) {
            crumbPath = root;
            rest = path.substring(root.length());
            addCrumb(new File(root).getName(), crumbPath, rest.replace(File.separator, "").isEmpty());
        } else {
            crumbPath = "";
            rest = path;
            addCrumb(File.separator, File.separator, rest.replace(File.separator, "").isEmpty());
        }
        // For example, with root "/storage/emulated/0" and path root + "/Download/a", rest is
        // "/Download/a" and splits into "", "Download", "a". The leading empty part is skipped,
        // giving the crumbs root, Download (path root + "/Download") and a, which is current.
        String[] parts = rest.split(File.separator);
        int last = parts.length - 1;
        // Dropping trailing empty parts lets the current crumb fall on the last real folder name.
        // When the path equals the root, last becomes -1 and no further crumb is added.
        while (last >= 0 && parts[last].isEmpty()) {
            last--;
        }
        for (int i = 0; i <= last; i++) {
            if (parts[i].isEmpty()) {
                continue;
            }
            crumbPath = crumbPath + File.separator + parts[i];
            addSeparator();
            addCrumb(parts[i], crumbPath, i == last);
        }
        // Posted so the scroll runs after the new crumbs are laid out, which leaves the current
        // crumb in view.
        post(() -> fullScroll(FOCUS_RIGHT));
    }

    /**
     * Each crumb captures its own crumbPath, so a tap reports that crumb's folder. Current crumbs
     * are drawn darker and bold.
     */
    private void addCrumb(String name, final String crumbPath, boolean current) {
        TextView crumb = new TextView(getContext());
        crumb.setText(name);
        crumb.setSingleLine(true);
        crumb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        crumb.setTextColor(current ? 0xFF222222 : 0x99000000);
        crumb.setTypeface(current ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        crumb.setGravity(Gravity.CENTER_VERTICAL);
        crumb.setOnClickListener(v -> {
            if (pathClickListener != null) {
                pathClickListener.onPathClick(crumbPath);
            }
        });
        crumbContainer.addView(crumb, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void addSeparator() {
        TextView separator = new TextView(getContext());
        separator.setText("\u203a");
        separator.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        separator.setTextColor(0x4D000000);
        separator.setGravity(Gravity.CENTER_VERTICAL);
        separator.setPadding(DimenUtil.dpToPx(6f), 0, DimenUtil.dpToPx(6f), 0);
        crumbContainer.addView(separator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
