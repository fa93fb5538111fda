package com.bravadex.android.readsdk.engine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.bean.CatalogInfo;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.controller.ReadBookData;
import com.bravadex.android.readsdk.exception.ReadSdkException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native epub engine behind the epub chapter controller (book key, hyphenation
 * and regex dictionaries, anchors, chapters and catalog). The engine is not part of this program:
 * this stand-in answers an empty book (no chapters, no catalog, no anchors) so that the reader runs.
 */
public class EpubEngine {

    /** The key the engine gives the book file; the file path itself here. */
    @Nullable
    public String getBookKey(@Nullable String bookPath) throws ReadSdkException {
        return bookPath;
    }

    /** A dictionary resource of the given type; the stand-in has no use for it. */
    public void addResource(int type, @NonNull byte[] data) {
    }

    /** The page of the anchor, or -1 when it is not found (always, for the empty book). */
    public int findAnchorPage(@Nullable ReadBookData book, @Nullable String anchor) {
        return -1;
    }

    public int loadChapterCount(@Nullable ReadBookData book) throws ReadSdkException {
        return 0;
    }

    @Nullable
    public ReadPageInfo loadChapterInfo(@Nullable ReadBookData book, int chapterIndex) throws ReadSdkException {
        return null;
    }

    @NonNull
    public List<CatalogInfo> loadCatalog(@Nullable ReadBookData book, int chapterCount) throws ReadSdkException {
        return new ArrayList<>();
    }
}
