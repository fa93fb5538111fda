package com.bravadex.android.readsdk.bean;

/**
 * Options for adding a bookmark: extra data stored with it, and whether a bookmark already at the
 * same place is replaced rather than kept.
 */
public class AccountSwitchAction extends BookmarkMeta {

    private boolean replaceExisting = true;

    public boolean isReplaceExisting() {
        return replaceExisting;
    }

    public void setReplaceExisting(boolean replaceExisting) {
        this.replaceExisting = replaceExisting;
    }
}
