package com.alrivik.feature.share.sharepreview.view;

/** Told when the user taps save or share in the preview. */
public interface ShareActionListener {
    void onSaveClicked();

    void onShareClicked();
}
