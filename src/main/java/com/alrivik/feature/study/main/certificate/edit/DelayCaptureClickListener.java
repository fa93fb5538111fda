package com.alrivik.feature.study.main.certificate.edit;

/**
 * Posted on the layer view once the photo editor is created: sets the editor up with the current
 * photo, size and beauty values.
 */
public class DelayCaptureClickListener implements Runnable {
    final VolcanoEditorListener listener;

    DelayCaptureClickListener(VolcanoEditorListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.editWindow.refreshIdPhoto();
    }
}
