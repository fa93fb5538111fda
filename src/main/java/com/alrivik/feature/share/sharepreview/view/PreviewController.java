package com.alrivik.feature.share.sharepreview.view;

/** What the preview content may ask of the dialog that holds it. */
public interface PreviewController {
    void dismiss();
}
