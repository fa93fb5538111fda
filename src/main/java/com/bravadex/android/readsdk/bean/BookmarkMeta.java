package com.bravadex.android.readsdk.bean;

/**
 * Extra data that may be stored with a bookmark when it is added or inserted. The callers only
 * pass it through (or pass null); the reader does not read any field of it.
 */
public class BookmarkMeta {
}
