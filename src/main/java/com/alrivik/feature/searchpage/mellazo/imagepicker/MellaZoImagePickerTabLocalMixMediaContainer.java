package com.alrivik.feature.searchpage.mellazo.imagepicker;

import android.content.Context;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import picker.ImagePickerOptions;

/**
 * The picker window's local album tab for mixed media: the native album picker with selection on,
 * whose selection events come out as onSelectChanged.
 */
public class MellaZoImagePickerTabLocalMixMediaContainer extends MellaZoImagePickerTabNativeContainer {

    public MellaZoImagePickerTabLocalMixMediaContainer(@NonNull Context context, ImagePickerOptions config) {
        super(context, config, true);
    }

    @Override
    protected void onImageSelect(JSONObject jsonObject) {
        super.onImageSelect(jsonObject);
        onSelectChanged(jsonObject);
    }

    /** Hook for the window: the whole selection, as the album picker reports it. */
    protected void onSelectChanged(JSONObject json) {
    }

    /**
     * Called when the tab is shown. The album picker behind it asks for the storage permission and
     * loads its media itself once opened, so there is nothing more to start here.
     */
    public void requestPermissionAndLoad() {
    }
}
