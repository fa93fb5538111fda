package com.bravadex.android.readsdk.controller;

import androidx.annotation.Nullable;

/**
 * The book a reading session reads: the path of its file, or null for a book that is not a file.
 */
public interface ReadBookData {

    @Nullable
    String getFilePath();
}
