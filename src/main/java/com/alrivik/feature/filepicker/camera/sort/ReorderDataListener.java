package com.alrivik.feature.filepicker.camera.sort;

import com.alrivik.filepicker.model.FileData;

import java.util.List;

/**
 * Told of the changes the reorder grid makes to its files: a drag from one position to another,
 * a removed file and a new order of the whole list.
 *
 * <p>The new order is known under two names among the listeners (onOrderChanged,
 * onDataSetChanged). Each passes to the other, so a call under either name reaches the one a
 * listener overrides; a listener overrides exactly one of them.
 */
public interface ReorderDataListener {

    void onItemMoved(int fromPosition, int toPosition);

    void onItemRemoved(FileData fileData);

    default void onOrderChanged(List<FileData> orderList) {
        onDataSetChanged(orderList);
    }

    default void onDataSetChanged(List<FileData> list) {
        onOrderChanged(list);
    }
}
