package com.alrivik.feature.study.main.detector.image.preview;

import androidx.lifecycle.MutableLiveData;

import liveevent.ClickCallback;

/**
 * State of one long-image preview: the path of the image the window shows, and the taps of the top
 * and bottom bars as one-off events for the window callbacks.
 */
public class LongImagePreviewModel {

    private final MutableLiveData<String> imagePathData = new MutableLiveData<>();
    private final ClickCallback<Void> backClick = new ClickCallback<>();
    private final ClickCallback<Void> exportClick = new ClickCallback<>();
    private final ClickCallback<Void> cloudClick = new ClickCallback<>();
    private final ClickCallback<Void> assetDetailClick = new ClickCallback<>();
    private final ClickCallback<Void> cropClick = new ClickCallback<>();
    private final ClickCallback<Void> downloadClick = new ClickCallback<>();

    public LongImagePreviewModel(String imagePath) {
        imagePathData.setValue(imagePath);
    }

    public MutableLiveData<String> getImagePathData() {
        return imagePathData;
    }

    public ClickCallback<Void> getBackClick() {
        return backClick;
    }

    public ClickCallback<Void> getExportClick() {
        return exportClick;
    }

    public ClickCallback<Void> getCloudClick() {
        return cloudClick;
    }

    public ClickCallback<Void> getAssetDetailClick() {
        return assetDetailClick;
    }

    public ClickCallback<Void> getCropClick() {
        return cropClick;
    }

    public ClickCallback<Void> getDownloadClick() {
        return downloadClick;
    }
}
