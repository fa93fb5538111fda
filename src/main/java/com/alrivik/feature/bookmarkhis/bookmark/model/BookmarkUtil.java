package com.alrivik.feature.bookmarkhis.bookmark.model;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * Helpers on bookmark rows. The two folders synced from the PC keep a reserved marker as their
 * stored title (and guid); they are shown under a localized name, and stay hidden while they have
 * no visible children. Rows of type 6 are the docs entries; rows of type 2, 3 and 4 are the fixed
 * entries that keep their order and cannot be edited. The tree names no remote switch for the root
 * filter or the special path mode, so both stay off.
 */
public final class BookmarkUtil {
    public static final String PC_FOLDER = "__pc_folder##fbc915a**cdbb";
    public static final String OTHER_FOLDER = "__other_folder##fbc915a**cdbb";
    public static final int TYPE_DOCS_ENTRY = 6;

    private BookmarkUtil() {
    }

    public static boolean isFolder(BookmarkItem2 item) {
        return item != null && item.isFolder();
    }

    /** One of the two reserved PC folders, known by its guid or its stored title. */
    public static boolean isSpecialFolder(BookmarkItem2 item) {
        return isFolder(item) && (isSpecialTitle(item.guid) || isSpecialTitle(item.title));
    }

    private static boolean isSpecialTitle(String title) {
        return PC_FOLDER.equals(title) || OTHER_FOLDER.equals(title);
    }

    /** The localized name of a reserved folder title; any other title is returned as it is. */
    public static String getSpecialFolderName(String title) {
        if (PC_FOLDER.equals(title)) {
            return ResourceUtil.getString(R.string.text_pc_main_bookmark_title);
        }
        if (OTHER_FOLDER.equals(title)) {
            return ResourceUtil.getString(R.string.text_pc_other_bookmark_title);
        }
        return title;
    }

    /** The title as shown: reserved folder markers become their localized names. */
    public static String getDisplayTitle(String title) {
        return getSpecialFolderName(title);
    }

    /** Whether the stored title of item is a marker rather than the name the user sees. */
    public static boolean needOriginalTitle(BookmarkItem2 item) {
        return isSpecialFolder(item);
    }

    /** The name behind a stored title (the localized name of a reserved folder). */
    public static String getOriginalTitle(String title) {
        return getSpecialFolderName(title);
    }

    public static boolean isDocsEntry(BookmarkItem2 item) {
        return item != null && item.type == TYPE_DOCS_ENTRY;
    }

    /** Fixed entries (types 2 to 4) keep their place and offer no edit or delete. */
    public static boolean isFixedItem(BookmarkItem2 item) {
        return item != null && (item.type == 2 || item.type == 3 || item.type == 4);
    }

    /** Rows listed only while they have visible children: the reserved PC folders. */
    public static boolean isHidden(BookmarkItem2 item) {
        return isSpecialFolder(item);
    }

    /** Whether listings leave out the docs entries (type 6); off while no switch turns it on. */
    public static boolean needsRootFilter() {
        return false;
    }

    /** Whether first-level path updates are skipped; off while no switch turns it on. */
    public static boolean isSpecialMode() {
        return false;
    }

    /** Local-only rows that are not uploaded: the docs and fixed entries. */
    public static boolean isSyncExcluded(BookmarkItem2 item) {
        return isDocsEntry(item) || isFixedItem(item);
    }

    /** Whether two synced items are the same bookmark: the same content fingerprint. */
    public static boolean isSame(BookmarkItem a, BookmarkItem b) {
        if (a == null || b == null) {
            return a == b;
        }
        return TextUtils.equals(a.fp(), b.fp());
    }

    /** Takes the synced fields of incoming into local. */
    public static void merge(BookmarkItem local, BookmarkItem incoming) {
        if (local != null) {
            local.copyFrom(incoming);
        }
    }
}
