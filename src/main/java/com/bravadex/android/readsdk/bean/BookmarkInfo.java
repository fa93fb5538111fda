package com.bravadex.android.readsdk.bean;

/**
 * One laid-out line of a chapter, as listed by ReadController.getLines and cached on the
 * chapter data. The callers only pass the list through; no field of it is read.
 */
public class BookmarkInfo {
}
