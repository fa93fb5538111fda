/*
 * Callbacks for the picker's data: one when a list of FileData is loaded, one when the item at a
 * position changes.
 */
package com.alrivik.filepicker.view.adapter;

import com.alrivik.filepicker.model.FileData;

import java.util.List;

public interface PickerDataListener {
    void onListLoaded(List<FileData> list, int before, int after, boolean firstLoaded);

    void onItemChanged(int position, FileData data);
}
