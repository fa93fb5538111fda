package com.alrivik.feature.filepicker.camera.file;

/**
 * Hears a choice made in a row of the file picker list, such as the file filter chosen in the
 * filter title row; the value is the chosen filter key.
 */
public interface FileItemListener {
    void onSelected(String data);
}
