/*
 * Manages the photo editor stored on the edit window across the renderer's lifecycle. When the
 * renderer is ready, it creates a VolcanoIDPhotoEditor, schedules a DelayCaptureClickListener on
 * the layer view and flags the editor as ready. Resize events go to the editor, and destroy
 * releases and clears it. Resize and destroy do nothing while no editor is stored.
 */
package com.alrivik.feature.study.main.certificate.edit;

import com.bririlin.quaramera.jni.QuarameraLayerRender;
import com.alrivik.feature.study.main.certificate.volcano.editor.VolcanoIDPhotoEditor;

import render.ErrorHandler;

public class VolcanoEditorListener implements ErrorHandler.ActivityItemCreator {
    final CertificateEditWindow editWindow;

    VolcanoEditorListener(CertificateEditWindow window) {
        this.editWindow = window;
    }

    @Override
    public void onEditorReady(int width, int height, QuarameraLayerRender renderer) {
        CertificateEditWindow window = editWindow;
        // The editor is built from the window context, the renderer, the layer view's executor and
        // the window params' trace, and it is stored before the ready flag is posted.
        CertificateEditWindow.setPhotoEditor(window, new VolcanoIDPhotoEditor(window.getContext(),
                renderer,
                window.layerView.getExecutor(),
                CertificateEditWindow.getWindowParams(window).getTrace()));
        // Posting to layerView runs the listener later from the view's message queue, not inside
        // this callback.
        window.layerView.post(new DelayCaptureClickListener(this));
        window.editorViewModel.getEditorReady().postValue(true);
    }

    @Override
    public void onEditorResized(int viewWidth, int viewHeight) {
        if (CertificateEditWindow.getPhotoEditor(editWindow) != null) {
            CertificateEditWindow.getPhotoEditor(editWindow).onSizeChanged(viewWidth, viewHeight);
        }
    }

    @Override
    public void onDestroy() {
        if (CertificateEditWindow.getPhotoEditor(editWindow) != null) {
            CertificateEditWindow.getPhotoEditor(editWindow).destroy();
            // Clearing the field after destroy makes a repeated onDestroy or a later resize do
            // nothing.
            CertificateEditWindow.setPhotoEditor(editWindow, null);
        }
    }
}
