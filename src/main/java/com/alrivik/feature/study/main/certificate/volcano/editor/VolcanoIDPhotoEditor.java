package com.alrivik.feature.study.main.certificate.volcano.editor;

import android.content.Context;
import android.graphics.Bitmap;

import com.bririlin.quaramera.biz.idphoto.IDPhotoEditor;
import com.bririlin.quaramera.biz.idphoto.IdPhotoSize;
import com.bririlin.quaramera.jni.QuarameraLayerRender;
import com.alrivik.feature.study.main.certificate.volcano.model.VolcanoComposerNode;

import java.util.List;
import java.util.concurrent.Executor;

import certtrace.CertTaskCallback;

/**
 * The ID photo editor of the certificate edit window with the beauty engine's composer nodes on
 * top: each export first loads the photo, then renders it (with one node, or once per requested
 * type) and hands the result to the callback. Failures are also told to the task trace.
 */
public class VolcanoIDPhotoEditor extends IDPhotoEditor {

    /** Told the result of one export: whether it worked, the type exported and the bitmap. */
    public interface ExportCallback {
        void onExportResult(boolean success, String type, Bitmap bitmap);
    }

    private final CertTaskCallback taskCallback;

    public VolcanoIDPhotoEditor(Context context, QuarameraLayerRender render, Executor executor, CertTaskCallback taskCallback) {
        super(context, render, executor);
        this.taskCallback = taskCallback;
    }

    /** Renders the photo with the editor's current state. */
    public void exportDefault(Bitmap cutoutBitmap, Bitmap resultBitmap, IdPhotoSize photoSize, float[] cropBox, ExportCallback callback) {
        updateImage(cutoutBitmap, resultBitmap, photoSize, cropBox);
        export("default", callback);
    }

    /** Renders the photo once per requested type, in list order; original types keep the source size. */
    public void exportWithTypes(Bitmap cutoutBitmap, Bitmap resultBitmap, IdPhotoSize photoSize, float[] cropBox,
                                List<String> types, boolean original, ExportCallback callback) {
        updateImage(cutoutBitmap, resultBitmap, photoSize, cropBox);
        if (types == null) {
            return;
        }
        for (String type : types) {
            export(type, callback);
        }
    }

    /** Renders the photo with one composer node applied. */
    public void exportWithNode(Bitmap cutoutBitmap, Bitmap resultBitmap, IdPhotoSize photoSize, float[] cropBox,
                               VolcanoComposerNode node, boolean original, ExportCallback callback) {
        updateImage(cutoutBitmap, resultBitmap, photoSize, cropBox);
        export(node != null ? node.id : null, callback);
    }

    private void export(final String type, final ExportCallback callback) {
        exportImage((success, bitmap) -> {
            if (!success && taskCallback != null) {
                taskCallback.onResult(false, -1, "export " + type + " failed");
            }
            if (callback != null) {
                callback.onExportResult(success, type, bitmap);
            }
        }, true);
    }
}
