package com.alrivik.feature.bookmarkhis.bookmark.moredialog;

import android.graphics.drawable.Drawable;

/**
 * What the more-menu dialog shows in its header for one bookmark or history entry: title,
 * subtitle, icon, and whether it is a folder or a sticky (pinned) entry.
 */
public class BookmarkBean {
    private String title;
    private String subtitle;
    private Drawable icon;
    private boolean folder;
    private boolean sticky;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isFolder() {
        return folder;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }
}
