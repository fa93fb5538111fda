package com.alrivik.feature.study.reorder.view;

import androidx.annotation.NonNull;

import reorder.ReorderItem;

/**
 * Told by the reorder grid's items when one of them asks to be deleted.
 */
public interface ReorderItemListener {

    /** The item bound at position, showing item, asked to be deleted. */
    void showDeleteDialog(int position, @NonNull ReorderItem item);
}
