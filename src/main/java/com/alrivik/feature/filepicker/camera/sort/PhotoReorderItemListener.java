package com.alrivik.feature.filepicker.camera.sort;

import androidx.annotation.NonNull;

import com.alrivik.filepicker.model.FileData;

/**
 * Told by the reorder grid's items when one of them asks to be deleted.
 */
public interface PhotoReorderItemListener {

    /** The item bound at position, showing fileData, asked to be deleted. */
    void showDeleteDialog(int position, @NonNull FileData fileData);
}
