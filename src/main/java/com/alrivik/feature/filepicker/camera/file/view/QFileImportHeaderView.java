package com.alrivik.feature.filepicker.camera.file.view;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alrivik.feature.study.imagepicker.widget.ImportBarWithTwoBtnView;

/**
 * The import header row of the file picker's root list: the WeChat button and the one option
 * button that the style picks (0 PDF, 1 image, 2 file storage), as in ImportBarWithTwoBtnView.
 * Clicks go to the ImportBarListener set with setOnClickListener.
 */
@SuppressLint("ViewConstructor")
public class QFileImportHeaderView extends ImportBarWithTwoBtnView {

    public QFileImportHeaderView(Context context, int style) {
        super(context, style);
    }

    /**
     * Shows the WeChat import button when showImportButton is set and the option button when
     * showCameraButton is set; the file limit changes nothing in the header (the limited rows are
     * dimmed by the list itself).
     */
    public void bindOptions(boolean showImportButton, boolean showCameraButton, boolean fileLimitEnabled) {
        setWechatVisible(showImportButton);
        setPdfVisible(showCameraButton);
        setImageVisible(showCameraButton);
        setFileStorageVisible(showCameraButton);
    }
}
